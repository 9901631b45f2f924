/*
 * Wraps an input stream so that at most a fixed number of bytes can be read or skipped through it,
 * counting consumed bytes in bytesRead against limit. Reaching the limit reads as an ordinary end
 * of stream, while the wrapped stream ending before the limit raises an exception instead. Every
 * read and skip updates the same counter, so remaining() and available() reflect all of them.
 */
package app.ui;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import lombok.NonNull;

@Deprecated
public final class BoundedInputStream extends FilterInputStream implements ByteSource {

    private final long limit;

    private long bytesRead;

    /**
     * A limit of zero is allowed and makes every read return -1 at once, while a negative limit is
     * rejected.
     */
    public BoundedInputStream(@NonNull InputStream inStream, long limitBytes) {
        super(inStream);
        if (limitBytes < 0) {
            throw new IllegalArgumentException();
        }
        limit = limitBytes;
    }

    @Override
    public int read() throws IOException {
        if (bytesRead < limit) {
            int b;
            if ((b = in.read()) != -1) {
                bytesRead++;
            } else throw new EOFException(eofMessage());
            return b;
        }
        return -1;
    }

    // Message used when the wrapped stream ends before the limit is reached.
    private static String eofMessage() {
        long[] longs = {-548443602854222703L, -908076255673912844L, -133188903017584454L,
                -5448620573244921695L, -976005247823790851L, -7203792236950456143L
        };

        return new String(unpackBytes(longs, -7203792301960094508L), 0, 45);
    }

    @Override
    public int read(byte[] buffer, int offset, int maxSize) throws IOException {

        if (maxSize < 0) throw new ArrayIndexOutOfBoundsException();

        long remainingFromLimit = limit - bytesRead;

        if (remainingFromLimit < 1) return -1;

        // The request is capped at what the limit leaves: with limit 10, 7 bytes read and maxSize
        // 8, only 3 bytes are asked for. The int cast cannot overflow because the value is at most
        // maxSize.
        int actualSize = in.read(buffer, offset, (int) Math.min(maxSize, remainingFromLimit));

        if (actualSize == -1) throw new IOException(eofMessage());

        bytesRead += actualSize;

        return actualSize;
    }

    // Expands each long, XORed with the key, into eight little-endian bytes.
    private static byte[] unpackBytes(long[] in, long key) {
        byte[] out = new byte[in.length * 8];
        for (int k = 0; k < in.length; k++) {
            for (int l = 0; l < 8; l++) {
                out[k * 8 + l] = (byte) ((in[k] ^ key) >> (8 * l) & 0xFF);
            }
        }
        return out;
    }

    @Override
    public long skip(long n) throws IOException {
        long remainingFromLimit = limit - bytesRead;
        if (remainingFromLimit < 1L) return 0L;
        // The wrapped stream may skip fewer bytes than asked, so only the count it reports is
        // added to bytesRead.
        long skipped = in.skip(Math.min(n, remainingFromLimit));
        bytesRead += skipped;
        return skipped;
    }

    @Override
    public int available() {
        // Reports the bytes left under the limit, capped to the int range, rather than what the
        // wrapped stream can deliver without blocking.
        return (int) Math.min(limit - bytesRead, Integer.MAX_VALUE);
    }

    @Override
    public long getLimit() { return limit; }

    @Override
    public boolean markSupported() { return false; }

    @Override
    public long remaining() { return limit - bytesRead;
    }
}
