/*
 * Pairs a FontLabel with a ByteString mode and hands them out as the font and colour schemes of a
 * PaletteProvider. Both fields are set once in the constructors and never change; the one-argument
 * form fills the mode with ByteString.EMPTY. Null arguments are rejected with messages rebuilt
 * from packed longs by unpack, after waiting on the static guard.
 */
package app.ui;

import java.util.Arrays;

import lombok.NonNull;

@Deprecated
public final class Wrapper implements PaletteProvider {
    public static int guard;
    /**
     * Returned both by getInner and, typed as Label, by getFontScheme, so the two calls give the
     * same object.
     */
    private final FontLabel inner;
    private final ByteString mode;

    public FontLabel getInner() {
        return inner;
    }

    public Wrapper(@NonNull FontLabel inner) {
        // Delegates first, so a null inner is already rejected inside the two-argument constructor
        // before the check below runs.
        this(inner, ByteString.EMPTY);
        if (inner == null)
            throw new NullPointerException(decodeInnerNullMessage());
    }

    public Wrapper(@NonNull FontLabel inner, @NonNull ByteString mode) {
        if (inner == null)
            throw new NullPointerException(decodeInnerNullMessage());
        if (mode == null)
            throw new NullPointerException(decodeModeNullMessage());
        // inner is stored before the guard wait and mode after it, and both are stored only after
        // both null checks have passed.
        this.inner = inner;
        // spins while guard is non-zero
        while (guard != 0) {
        }
        this.mode = mode;
    }

    private static String decodeInnerNullMessage() {
        final long[] text = new long[]{
                -5888224562042679113L,
                -1488488119146232148L,
                -337051998884457055L,
                -1793323371356333655L,
                -8197450738471266890L
        };
        // spins while guard is non-zero
        while (guard != 0) {
        }
        // Five longs give 40 bytes, cut to the first 38.
        return new String(
                Arrays.copyOf(unpack(text, -8197499580652833339L), 38)
        );
    }

    private static String decodeModeNullMessage() {
        final long[] text = new long[]{
                -3625807877963196964L,
                -8935836865446619691L,
                -3624958277409187113L,
                -8935826951672643110L,
                -1306637824121317171L
        };
        // spins while guard is non-zero
        while (guard != 0) {
        }
        // Five longs give 40 bytes, cut to the first 35.
        return new String(
                Arrays.copyOf(unpack(text, -1306637824119491400L), 35)
        );
    }

    @Override
    public Label getFontScheme() {
        return inner;
    }

    @Override
    public ByteString getColorScheme() {
        // Returns the mode given at construction, which is ByteString.EMPTY when the one-argument
        // constructor was used.
        return mode;
    }

    private static byte[] unpack(long[] packed, long seed) {
        final byte[] bytes = new byte[packed.length * 8];
        for (int i = 0; i < packed.length; i++) {
            for (int j = 0; j < 8; j++) {
                // Each long is XORed with the seed and emitted as eight bytes lowest first, so
                // packed.length longs give packed.length * 8 bytes; a guard of -1 returns null
                // instead.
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
