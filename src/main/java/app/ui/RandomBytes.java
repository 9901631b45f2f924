package app.ui;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public final class RandomBytes {

    private static final SecureRandom secureRandom;

    static {
        try {
            secureRandom = SecureRandom.getInstance(algorithmName());
        } catch (NoSuchAlgorithmException e) {
            // Because this runs in the static initializer, it surfaces as
            // ExceptionInInitializerError, and the class stays unusable afterwards.
            throw new RuntimeException(e);
        }
    }

    /**
     * A length of zero returns an empty array, and a negative length throws
     * NegativeArraySizeException.
     */
    public static byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        secureRandom.nextBytes(bytes);
        return bytes;
    }

    // The algorithm name is stored XOR-packed into longs.
    private static String algorithmName() {
        long[] salt = new long[] { -2512242097420312458L };
        byte[] bytes = xorToBytes(salt, -7319216568771303387L);
        return new String(bytes);
    }

    private static byte[] xorToBytes(long[] salt, long xor) {
        byte[] bytes = new byte[salt.length * 8];

        for (int i = 0; i < salt.length; ++i) {
            for (int j = 0; j < 8; ++j) {
                long num = salt[i] ^ xor;
                // Takes bytes from the lowest first, so a value ending in 0x41 puts 0x41 at index
                // i*8.
                byte b = (byte) ((num >> (j * 8)) & 0xff);
                bytes[i * 8 + j] = b;
            }
        }

        return bytes;
    }
}
