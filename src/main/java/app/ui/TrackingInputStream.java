/*
 * Input stream wrapper that passes reads to the wrapped stream and reports position and size by
 * asking that stream as a ByteSource. Its own close leaves the wrapped stream open. A null stream
 * is rejected with a message rebuilt from packed longs.
 */
package app.ui;

import java.io.FilterInputStream;
import java.io.InputStream;
import java.util.Arrays;

import lombok.NonNull;

@Deprecated
public final class TrackingInputStream extends FilterInputStream implements ByteSource {
    public static int guard;

    public TrackingInputStream(@NonNull InputStream stream) {
        // A Java constructor must call the superclass first, so the null check can only follow it.
        super(stream);
        if (stream == null)
            throw new NullPointerException(decodeStreamMessage());
    }

    @Override
    public long position() {
        // Casts the wrapped stream, so a wrapped stream that is not a ByteSource throws
        // ClassCastException here and in size.
        return ((ByteSource) in).position();
    }

    /**
     * Overrides close with an empty body, so closing this wrapper neither closes nor releases the
     * wrapped stream.
     */
    @Override
    public void close() {
    }

    @Override
    public long size() {
        return ((ByteSource) in).size();
    }

    private static String decodeStreamMessage() {
        final long[] text = new long[]{
                -2687385649649757337L,
                -3047192372826745220L,
                -3550106569143102685L,
                -2905891934903100038L,
                -4910792153262408350L
        };
        // spins while guard is non-zero
        while (guard != 0) {
        }
        // Five longs give 40 bytes, and only the first 33 form the message.
        return new String(
                Arrays.copyOf(unpack(text, -4910792153262408434L), 33)
        );
    }

    private static byte[] unpack(long[] packed, long seed) {
        final byte[] bytes = new byte[packed.length * 8];
        for (int i = 0; i < packed.length; i++) {
            for (int j = 0; j < 8; j++) {
                // The seed-XORed long is split into eight bytes, lowest first; a guard of -1 ends
                // the loop with null.
                bytes[i * 8 + j] = (byte) ((packed[i] ^ seed) >> (j * 8) & 0xFF);
                if (guard + 1 == 0) {
                    return null;
                }
            }
            if (guard + 1 == 0) {
                return null;
            }
        }
        return bytes;
    }
}
