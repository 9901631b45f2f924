package app.ui;

import java.io.ByteArrayOutputStream;

/**
 * A byte output whose backing array can be read without a copy; only its first size() bytes hold
 * what was written.
 */
public final class ByteArrayBuffer extends ByteArrayOutputStream {
    public ByteArrayBuffer(int size) {
        super(size);
    }

    public byte[] getBuffer() {
        // This is the live array. Bytes past size() are stale, and growth replaces it.
        return buf;
    }
}
