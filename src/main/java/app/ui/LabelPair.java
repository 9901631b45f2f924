/*
 * An immutable value holding two strings and two flags, built either from a ConfigSection by
 * reading four keys or straight from given values, with getters, equals and hashCode generated by
 * Lombok. Each config key, label and message is rebuilt on every call by a private helper that
 * passes its packed longs and its own key to unpackBytes, then usually cuts the bytes to a fixed
 * length. toString joins a prefix, the labels, the field values and a suffix.
 */
package app.ui;

import java.util.Arrays;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;

@EqualsAndHashCode
@Getter
public final class LabelPair {
    /**
     * The four-argument constructor stores its arguments unchecked, so the string fields can hold
     * null.
     */
    private final String firstPart;
    private final String secondPart;
    private final boolean flagOne;
    private final boolean flagTwo;

    /**
     * The null check runs before any read, then the four values are read in field order, each key
     * decoded afresh for its lookup.
     */
    public LabelPair(@NonNull final ConfigSection config) {
        if (config == null) {
            throw new NullPointerException(nullConfigMessage());
        }
        this.firstPart = config.getString(firstPartKey());
        this.secondPart = config.getString(secondPartKey());
        this.flagOne = config.getBoolean(flagOneKey());
        this.flagTwo = config.getBoolean(flagTwoKey());
    }

    public LabelPair(final String firstPart, final String secondPart, final boolean flagOne, final boolean flagTwo) {
        this.firstPart = firstPart;
        this.secondPart = secondPart;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
    }

    private static String flagOneLabel() {
        final long[] encoded = {
            -5509366380523790059L,
            -3251419461253454249L
        };
        final byte[] decoded = LabelPair.unpackBytes(encoded, -3251419461255741127L);
        // Two longs unpack to 16 bytes. The first 11 are kept, so the trailing bytes never reach
        // the string.
        return new String(Arrays.copyOf(decoded, 11), 0, 11);
    }

    private static String secondPartLabel() {
        final long[] encoded = {
            2920514750780220357L
        };
        final byte[] decoded = LabelPair.unpackBytes(encoded, 2934839356096906217L);
        return new String(Arrays.copyOf(decoded, 7), 0, 7);
    }

    private static String nullConfigMessage() {
        final long[] encoded = {
            1781911651478932996L,
            1585126493406579736L,
            2157089508595401291L,
            212736961545260039L,
            8186113914398245451L
        };
        final byte[] decoded = LabelPair.unpackBytes(encoded, 8186114035266251883L);
        // Five longs give 40 bytes, of which the first 37 form the message text, decoded with the
        // platform default charset.
        return new String(Arrays.copyOf(decoded, 37), 0, 37);
    }

    private static String secondPartKey() {
        final long[] encoded = {
            5222392694845435626L
        };
        final byte[] decoded = LabelPair.unpackBytes(encoded, 5222392696386231199L);
        return new String(Arrays.copyOf(decoded, 4), 0, 4);
    }

    private static String flagTwoLabel() {
        final long[] encoded = {
            -8470202998078310684L,
            -571781810618260057L
        };
        final byte[] decoded = LabelPair.unpackBytes(encoded, -571778974221412664L);
        return new String(Arrays.copyOf(decoded, 14), 0, 14);
    }

    private static String toStringSuffix() {
        final long[] encoded = {
            -5097932086323001607L
        };
        final byte[] decoded = LabelPair.unpackBytes(encoded, -5097932086323001648L);
        // One long gives 8 bytes, and only the first becomes the one-character suffix.
        return new String(Arrays.copyOf(decoded, 1), 0, 1);
    }

    @Override
    public String toString() {
        // Null string fields append as "null" and flags as "true" or "false", each value following
        // its label.
        return toStringPrefix() + this.getFirstPart()
        + secondPartLabel() + this.getSecondPart()
        + flagOneLabel() + this.isFlagOne()
        + flagTwoLabel() + this.isFlagTwo()
        + toStringSuffix();
    }

    private static String toStringPrefix() {
        final long[] encoded = {
            -1365640713736440443L,
            -9192643805080131154L
        };
        final byte[] decoded = LabelPair.unpackBytes(encoded, -9192643805080136501L);
        return new String(Arrays.copyOf(decoded, 10), 0, 10);
    }

    private static String flagOneKey() {
        final long[] encoded = {
            -1516651764131382407L
        };
        final byte[] decoded = LabelPair.unpackBytes(encoded, -8242251234640672752L);
        // Unlike the other helpers, this one keeps all 8 decoded bytes with no truncation.
        return new String(decoded);
    }

    private static String firstPartKey() {
        final long[] encoded = {
            -5925625200923231977L
        };
        final byte[] decoded = LabelPair.unpackBytes(encoded, -5925625202452768647L);
        return new String(Arrays.copyOf(decoded, 4), 0, 4);
    }

    private static String flagTwoKey() {
        final long[] encoded = {
            -1012695641531914995L,
            -9034963234953727989L
        };
        final byte[] decoded = LabelPair.unpackBytes(encoded, -9034963234957158812L);
        return new String(Arrays.copyOf(decoded, 11), 0, 11);
    }

    // XORs each value with the key and writes its bytes out lowest byte first.
    private static byte[] unpackBytes(final long[] encoded, final long xorKey) {
        // Each long supplies exactly 8 bytes, and an empty array yields an empty buffer.
        final byte[] buf = new byte[encoded.length * 8];
        for (int i = 0; i < encoded.length; i++) {
            for (int b = 0; b < 8; b++) {
                // Shifting by b*8 and masking picks one byte. For b = 1, bits 8 to 15 of the XOR
                // result land at index i*8+1, so each long's low byte comes first.
                buf[i * 8 + b] = (byte) ((encoded[i] ^ xorKey) >> (b * 8) & 0xFF);
            }
        }
        return buf;
    }
}
