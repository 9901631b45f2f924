/*
 * Immutable holder for one boolean. It is compared and hashed by that value alone, and its text
 * form puts the value between two strings rebuilt at run time by unpack. The text builders, equals
 * and the constructor first wait on the static guard field. Unpack and hashCode take a separate
 * path when guard is -1.
 */
package app.ui;

import java.util.Arrays;

public final class Flag {
    /**
     * Shared by all instances and the static helpers; zero lets every method run straight through,
     * while -1 makes unpack return null.
     */
    public static int guard;
    private final boolean value;

    @Override
    public String toString() {
        return decodeText() + getValue() + decodeChunk();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Flag)) {
            // spins while guard is non-zero
            while (guard != 0) {
            }
            return false;
        }
        // spins while guard is non-zero
        while (guard != 0) {
        }
        // Two flags are equal only when both hold the same boolean; the guard waits do not change
        // the result.
        return getValue() == ((Flag) o).getValue();
    }

    public boolean getValue() {
        return value;
    }

    public static Flag empty() {
        return new Flag(false);
    }

    @Override
    public int hashCode() {
        // Starts at 59, so true hashes to 138 and false to 156; when guard is -1 a true flag
        // returns guard + 8, that is 7.
        int result = 1 * 59;
        if (getValue()) {
            if (guard + 1 == 0) {
                return guard + 8;
            }
            return result + 79;
        }
        return result + 97;
    }

    public Flag(boolean value) {
        this.value = value;
        // spins while guard is -1
        while (guard + 1 == 0) {
        }
    }

    private static String decodeChunk() {
        final long[] chunk = new long[]{
                4348876600792416822L
        };
        // spins while guard is non-zero
        while (guard != 0) {
        }
        byte[] bytes = unpack(chunk, 4348876600792416799L);
        do {
            // Keeps only the first of the eight unpacked bytes, so the result is a one-character
            // string in the platform default charset.
            bytes = Arrays.copyOf(bytes, 1);
        } while (guard + 1 == 0);
        return new String(bytes, 0, 1);
    }

    private static String decodeText() {
        final long[] text = new long[]{
                9156803854532658439L,
                4977266553524573994L,
                5480177786047615264L,
                3270147444344998458L
        };
        // spins while guard is non-zero
        while (guard != 0) {
        }
        // Four longs unpack to 32 bytes, of which the first 29 form the text.
        return new String(
                Arrays.copyOf(unpack(text, 3270147671305135183L), 29)
        );
    }

    private static byte[] unpack(long[] packed, long seed) {
        final byte[] bytes = new byte[packed.length * 8];
        for (int i = 0; i < packed.length; i++) {
            for (int j = 0; j < 8; j++) {
                // XOR with the seed, then byte j takes bits j*8 to j*8+7, so each long is written
                // low byte first; for example i = 1, j = 0 fills bytes[8].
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
