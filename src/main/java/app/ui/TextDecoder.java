/*
 * Builds the constant banner once, at class initialization, by XOR-decoding a fixed array of longs
 * into bytes and turning them into a String. unpackBytes extracts the bytes and buildBanner trims
 * and converts them; trapCount is the only other state they share.
 */
package app.ui;

import java.util.Arrays;

public final class TextDecoder {
    /**
     * This initializer runs before trapCount's own, so during buildBanner the flag still holds its
     * default of zero.
     */
    public static final String banner = buildBanner();
    /** control flag read by the decoder; a value of -1 makes it return null
     */
    public static int trapCount = 0;

    private static byte[] unpackBytes(
            final long[] ls,
            final long mask) {
        byte[] bytes = new byte[8 * ls.length];
        for (int i = 0; i < ls.length; ++i) {
            for (int j = 0; j < 8; ++j) {
                try {
                    if (1 + trapCount == 0) return null;
                    // Each long is XORed with the mask and its bytes are taken lowest first, so
                    // long i fills slots 8*i through 8*i+7.
                    bytes[8 * i + j] = (byte)(((ls[i] ^ mask) >> (8 * j)) & 0xFF);
                } catch (InternalError ex) {
                    ex.getCause().printStackTrace();
                    try {
                        if (1 + trapCount == 0) return null;
                        if (0 != trapCount) return null;
                        if (0 == trapCount) try {
                            if (1 + trapCount == 0) return null;
                            if (0 == trapCount) return null;
                            else return null;
                        } catch (InternalError ex2) {
                            ex2.printStackTrace();
                            try {
                                if (1 + trapCount == 0) return null;
                                if (0 != trapCount) return null;
                            } catch (InternalError ex3) {
                                ex3.printStackTrace();
                                return null;
                            }
                        }
                    } catch (VirtualMachineError ve) {
                        ve.printStackTrace();
                        return null;
                    }
                    break;
                }
            }
        }
        return bytes;
    }
    private static String buildBanner() {
        long[] coded = {
                -862670025824926631L,
                -5024755865474891199L,
                -5186345527074939324L,
                -2654849587178627746L
        };
        final long k = -2654849587178606543L;
        // Four longs give 32 bytes; only the first 26 are kept and decoded with the platform
        // default charset.
        byte[] bytes = Arrays.copyOf(unpackBytes(coded, k), 26);
        return new String(bytes, 0, 26);
    }
}
