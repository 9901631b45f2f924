/*
 * Hands out random byte arrays from one shared SecureRandom, built once in the static initializer
 * from a name that xorToBytes rebuilds; an unknown algorithm fails class initialization with a
 * RuntimeException.
 */
package app.ui;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public final class RandomBytes {

    private static final SecureRandom secureRandom;

    static {
        try {
            secureRandom = SecureRandom.getInstance(algorithmName());
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns a new array holding length random bytes; a negative length throws
     * NegativeArraySizeException.
     */
    public static byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        secureRandom.nextBytes(bytes);
        return bytes;
    }

    // The algorithm name is stored XOR-packed into longs.
    private static String algorithmName() {
        return new String(xorToBytes(new long[] { -2512242097420312458L }, -7319216568771303387L));
    }

    private static byte[] xorToBytes(long[] packed, long key) {
        byte[] bytes = new byte[packed.length * 8];

        for (int i = 0; i < packed.length; ++i) {
            for (int j = 0; j < 8; ++j) {
                // Byte j comes from shift j*8, so each long is written least-significant byte
                // first.
                bytes[i * 8 + j] = (byte) (((packed[i] ^ key) >> (j * 8)) & 0xff);
            }
        }

        return bytes;
    }
}
