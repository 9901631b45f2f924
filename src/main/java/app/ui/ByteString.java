/*
 * Holds a fixed view over a range of a byte array and hands it out as an array, an input stream or
 * a write to an output stream, copying only where the range is narrower than the array.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import lombok.Getter;
import lombok.NonNull;

@Deprecated
public final class ByteString {

    private final byte[] data;

    private final int offset;

    @Getter
    private final int length;

    public static final ByteString EMPTY = new ByteString(new byte[0]);

    public ByteString(@NonNull byte[] array) {
        this(array, 0, array.length);
    }

    /**
     * Offset and length are stored as given, and nothing here checks them against the array's
     * bounds.
     */
    public ByteString(@NonNull byte[] data, int offset, int length) {
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    public byte[] toByteArray() {
        // A copy is made only when the view is shorter than the array; otherwise the caller gets
        // the backing array itself, so changes to it are seen by every holder.
        if (length != data.length) {
            return Arrays.copyOfRange(data, offset, offset + length);
        }
        return data;
    }

    public ByteArrayInputStream toInputStream() {
        return new ByteArrayInputStream(data, offset, length);
    }

    public void writeTo(OutputStream outputStream) throws IOException {
        outputStream.write(data, offset, length);
    }

    public boolean isEmpty() { return length == 0; }
}
