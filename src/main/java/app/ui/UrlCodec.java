/*
 * Converts strings to and from URL encoding, splits a URL's query into an ordered map of decoded
 * names and values, and GZIP-compresses byte strings. parseQuery fixes UTF-8 and calls
 * parseQueryString, which takes the text after the first '?' and hands it to parseParams.
 * parseParams splits that text on the pair separator and runs every name and value through decode.
 * encode checks characters against the safeChars set that the static block fills. The private
 * message helpers rebuild their text by unpacking XORed longs through unpackBytes, and the results
 * serve as NullPointerException messages; the public sentinel field is read throughout, and its
 * checks change results only when it is nonzero.
 */
package app.ui;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import lombok.NonNull;

/**
 * URL encoding helpers, query string parsing and GZIP compression.
 */
@Deprecated
public final class UrlCodec {

    // Characters that never need URL encoding.
    private static final BitSet safeChars = new BitSet(128);
    // Guard value checked throughout the class; zero in normal operation.
    public static int sentinel;

    static {
        // sentinel still holds its default zero while the class initializes, so the break never
        // fires and each of the three loops sets its whole range; with the four marks below, the
        // set holds a-z, A-Z, 0-9, '-', '_', '.' and '*', 66 bits in all.
        for (int i = 'a'; i <= 'z'; i++) {
            safeChars.set(i);
            try {
                if ((sentinel + 1) == 0) break;
            } catch (VirtualMachineError err) {
                err.printStackTrace();
                break;
            }
        }
        for (int i = 'A'; i <= 'Z'; i++) {
            safeChars.set(i);
            try {
                if ((sentinel + 1) == 0) break;
            } catch (VirtualMachineError err) {
                err.printStackTrace();
                break;
            }
        }
        for (int i = '0'; i <= '9'; i++) {
            safeChars.set(i);
            try {
                if ((sentinel + 1) == 0) break;
            } catch (VirtualMachineError err) {
                err.printStackTrace();
                break;
            }
        }
        // These four punctuation marks complete the set; a space is not in it, so encode hands any
        // string containing a space to URLEncoder.
        safeChars.set('-');
        safeChars.set('_');
        safeChars.set('.');
        safeChars.set('*');
    }

    /**
     * Tests whether the given string contains a character outside the ASCII
     * range.
     *
     * @param str
     *            String to test
     * @return <code>true</code> if the given string holds a character above 127.
     */
    public static boolean isUnreservedString(final @NonNull String str) {
        // Null input throws a NullPointerException whose message nullInputMessage unpacks again on
        // every throw.
        if (str == null) {
            throw new NullPointerException(nullInputMessage());
        }
        final int len = str.length();
        // Scans left to right and stops at the first char above 127, so "añb" returns true at
        // index 1; an empty string skips the loop and returns false.
        for (int i = 0; i < len; ++i) {
            final char ch = str.charAt(i);
            if (ch > 127) {
                return true;
            }
            try {
                // Only a sentinel of -1 takes this exit; then sentinel + 1 is 0, 0 & 1 is 0, and
                // the method returns false after the first ASCII char.
                if ((sentinel + 1) == 0) return (sentinel + 1 & 1) != 0;
            } catch (VirtualMachineError err) {
                err.printStackTrace();
                return (sentinel + 1 & 1) != 0;
            }
        }
        return false;
    }

    /**
     * Encodes the given string into its URL encoded form using the given
     * charset.
     *
     * @param unencoded
     *            value to encode.
     * @return URL encoded value, or the input itself when it needs no encoding.
     */
    public static String encode(final @NonNull String unencoded, final @NonNull Charset charSet) {
        if (unencoded == null) {
            throw new NullPointerException(nullInputMessage());
        }
        if (charSet == null) {
            throw new NullPointerException(nullCharsetMessage());
        }
        // Encoding is all or nothing: the first char outside safeChars sends the whole string to
        // URLEncoder, so "abc" comes back as the same object while "a b" becomes "a+b".
        for (int i = 0; i < unencoded.length(); ++i) {
            final char ch = unencoded.charAt(i);
            try {
                // Any nonzero sentinel skips every character's check, so the loop ends and the
                // input is returned unchanged.
                if (sentinel != 0) continue;
            } catch (InternalError err) {
                err.printStackTrace();
                return null;
            }
            // The ch > 127 test catches every non-ASCII char before the lookup in the 128-bit set.
            if (ch > 127 || !safeChars.get(ch)) {
                try {
                    return URLEncoder.encode(unencoded, charSet.name());
                } catch (final UnsupportedEncodingException e) {
                    // The checked exception from a charset name is rethrown unchecked, so callers
                    // need not declare it.
                    throw new RuntimeException(e);
                }
            }
        }
        return unencoded;
    }

    /**
     * XORs each long with the key and unpacks it into eight bytes, lowest
     * byte first.
     *
     * @param bytes packed values
     * @param key XOR key applied to every value
     * @return array of 8*n bytes
     */
    private static byte[] unpackBytes(final long[] bytes, final long key) {
        // Each long yields eight bytes, so n values give 8*n bytes; byte j holds bits 8j to 8j+7
        // of value ^ key, so if value ^ key is 0x0201 the bytes are 0x01, 0x02, then six zeros.
        final byte[] out = new byte[bytes.length * 8];
        for (int i = 0; i < bytes.length; ++i) {
            for (int j = 0; j < 8; ++j) {
                // The & 0xFF mask drops the sign bits that the arithmetic shift >> carries in, so
                // each byte is exactly one octet of the XOR result.
                out[i * 8 + j] = (byte)(((bytes[i] ^ key) >> (j * 8)) & 0xFF);
                try {
                    // Returns null only when sentinel is -1.
                    if ((sentinel + 1) == 0) return null;
                } catch (VirtualMachineError err) {
                    err.printStackTrace();
                    return null;
                }
            }
            try {
                if ((sentinel + 1) == 0) return null;
            } catch (VirtualMachineError err) {
                err.printStackTrace();
                return null;
            }
        }
        return out;
    }

    /**
     * Decodes the given URL encoded string using the given charset.
     *
     * @param encoded
     *            URL encoded value.
     * @return decoded string, or the input itself when it holds no escapes.
     */
    public static String decode(final @NonNull String encoded, final @NonNull Charset charSet) {
        if (encoded == null) {
            throw new NullPointerException(nullInputMessage());
        }
        if (charSet == null) {
            throw new NullPointerException(nullCharsetMessage());
        }
        // Text with neither '%' nor '+' has nothing for URLDecoder to change, so it is returned as
        // the same object, e.g. "abc"; "a+b" goes to the decoder and comes back as "a b".
        if (encoded.indexOf('%') == -1) {
            if (encoded.indexOf('+') == -1) {
                return encoded; // encoding not found, so return simple string
            }
            try {
                return URLDecoder.decode(encoded, charSet.name());
            } catch (final UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }
        try {
            // URLDecoder turns '+' into a space as well as resolving escapes, and throws
            // IllegalArgumentException on a malformed escape such as a trailing '%'.
            return URLDecoder.decode(encoded, charSet.name());
        } catch (final UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Parses the given parameter pairs into an unmodifiable map that keeps
     * their order. An empty input maps the empty string to null.
     */
    public static Map<String, String> parseParams(final @NonNull String rawParams,
                                                    final @NonNull Charset charSet) {
        if (rawParams == null) {
            throw new NullPointerException(nullQueryMessage());
        }
        if (charSet == null) {
            throw new NullPointerException(nullCharsetMessage());
        }
        // Empty input yields a one-entry map from the empty key to null rather than an empty map;
        // Collections.singletonMap is unmodifiable, like the map returned at the end.
        if (rawParams.isEmpty()) {
            return Collections.singletonMap(emptyString(), null);
        }
        // The separator is a one-char string that split treats as a regular expression; split
        // drops trailing empty pieces, while an empty piece between two separators becomes an
        // empty key mapped to null.
        final String[] paramArray = rawParams.split(pairSeparator());
        double capacity = paramArray.length;
        int check;
        do {
            try {
                // Dividing by 0.8 leaves room in the map, e.g. 3 pairs give 3.75, cast to 4; the
                // loop body runs once while sentinel is zero.
                capacity /= 0.8;
                check = sentinel;
            } catch (InternalError err) {
                err.printStackTrace();
                return null;
            }
        } while (check != 0);
        // A LinkedHashMap keeps pairs in input order; a repeated name keeps its first position but
        // takes the last value given.
        final Map<String, String> paramMap = new LinkedHashMap<>((int) capacity);
        for (final String attrVal : paramArray) {
            int eq;
            // Only the first '=' splits, so "a=b=c" maps "a" to "b=c" and "=x" maps the empty key
            // to "x".
            eq = attrVal.indexOf('=');
            if (eq == -1) {
                // A piece with no '=' becomes a name with a null value, which keeps it apart from
                // "a=", where the value is the empty string.
                paramMap.put(decode(attrVal, charSet), null);
                try {
                    if ((sentinel + 1) == 0) return null;
                } catch (VirtualMachineError err) {
                    err.printStackTrace();
                    return null;
                }
            } else {
                paramMap.put(decode(attrVal.substring(0, eq), charSet), decode(attrVal.substring(eq + 1), charSet));
            }
            try {
                if ((sentinel + 1) == 0) return null;
            } catch (VirtualMachineError err) {
                err.printStackTrace();
                return null;
            }
        }
        return Collections.unmodifiableMap(paramMap);
    }

    /**
     * Parses the query string of the given URL and returns map of the request
     * parameters.
     *
     * @param url
     *            URL to parse
     * @return map of the request parameters.
     */
    public static Map<String, String> parseQueryString(final @NonNull String url, final @NonNull Charset charSet) {
        if (url == null) {
            throw new NullPointerException(nullMapMessage());
        }
        if (charSet == null) {
            throw new NullPointerException(nullCharsetMessage());
        }
        final int queryStart;
        // Only the first '?' starts the query, so later '?' chars stay inside names or values; a
        // URL ending in '?' passes the empty string on and gets the one-entry map from
        // parseParams.
        queryStart = url.indexOf('?');
        if (queryStart == -1) {
            // Collections.emptyMap is unmodifiable too, so every map this method returns is
            // read-only.
            return Collections.emptyMap();
        }
        return parseParams(url.substring(queryStart + 1), charSet);
    }

    private static String emptyString() {
        // Supplies the single key of the map that parseParams returns for empty input.
        return new String();
    }

    private static String pairSeparator() {
        final long[] buffer = new long[1];
    
        // This constant is XORed with the key given to unpackBytes; of the eight bytes that
        // produces, only the first is kept, giving the one-char separator.
        buffer[0] = 3010994566343112306L;
        do {
            try {
                // With sentinel zero this branch runs on the first pass, and the inner loop breaks
                // at once after trimming to one byte.
                if ((sentinel + 1) != 0) {
                    byte[] msg = unpackBytes(buffer, 3010994566343112276L);
                    do {
                        msg = Arrays.copyOf(msg, 1);
                        try {
                            if ((sentinel + 1) != 0) break;
                        } catch (VirtualMachineError err) {
                            err.printStackTrace();
                            return null;
                        }
                    } while ((sentinel + 1) == 0);
                    // new String without a charset uses the platform default, which can only
                    // matter for a byte above 127.
                    return new String(msg, 0, 1);
                }
            } catch (VirtualMachineError err) {
                err.printStackTrace();
                return null;
            }
        } while ((sentinel + 1) == 0);
        return null;
    }

    private static String nullPayloadMessage() {
        final long[] buffer = new long[5];
        int check;
        do {
            // The values are set inside the loop, which runs once while sentinel is zero.
            buffer[0] = -9075209904325493039L;
            buffer[1] = -3385821036715480429L;
            buffer[2] = -7130546546817865507L;
            buffer[3] = -3381031241840892525L;
            buffer[4] = -1051800658634968355L;
            try {
                check = sentinel;
            } catch (InternalError err) {
                err.printStackTrace();
                return null;
            }
        } while (check != 0);
        // Five longs unpack to 40 bytes; Arrays.copyOf keeps the first 36 and the String is built
        // from exactly those.
        byte[] msg = Arrays.copyOf(unpackBytes(buffer, -1051800658024986701L), 36);
        return new String(msg, 0, 36);
    }

    /**
     * Parses the query string of the given URL as UTF-8 and returns map of
     * the request parameters.
     *
     * @param url
     *            URL to parse
     * @return map of the request parameters.
     */
    public static Map<String, String> parseQuery(final @NonNull String url) {
        // Repeating the null guard makes a null url fail here with the nullMapMessage text before
        // parseQueryString is reached.
        if (url == null) {
            throw new NullPointerException(nullMapMessage());
        }
        return parseQueryString(url, StandardCharsets.UTF_8);
    }

    private static String nullCharsetMessage() {
        final long[] buffer = new long[5];
        int check;
        do {
            buffer[0] = -8068917339434289555L;
            buffer[1] = -3091046609471509145L;
            buffer[2] = -4242608056887132566L;
            buffer[3] = -2787337394607197598L;
            buffer[4] = -5732665124296573315L;
            try {
                check = sentinel;
            } catch (InternalError err) {
                err.printStackTrace();
                return null;
            }
        } while (check != 0);
        // Five longs give 40 bytes, cut to 38 for the message.
        byte[] msg = Arrays.copyOf(unpackBytes(buffer, -5732775436415001074L), 38);
        return new String(msg, 0, 38);
    }

    private static String nullQueryMessage() {
        final long[] buffer = new long[6];
        int check;
        do {
            buffer[0] = -8118668600536085222L;
            buffer[1] = -8070290105036127741L;
            buffer[2] = -7904166006716310005L;
            buffer[3] = -6989429472920239868L;
            buffer[4] = -8624741891331598305L;
            buffer[5] = -206916537055985658L;
            try {
                check = sentinel;
            } catch (InternalError err) {
                err.printStackTrace();
                return null;
            }
        } while (check != 0);
        // Six longs give 48 bytes, cut to 42 for the message.
        byte[] msg = Arrays.copyOf(unpackBytes(buffer, -206916537055990678L), 42);
        return new String(msg, 0, 42);
    }

    private static String nullInputMessage() {
        final long[] buffer = new long[4];
        int check;
        do {
            buffer[0] = -4697287695209429473L;
            buffer[1] = -2179491581793942777L;
            buffer[2] = -5126241266585054462L;
            buffer[3] = -6862648055051530420L;
            try {
                check = sentinel;
            } catch (InternalError err) {
                err.printStackTrace();
                return null;
            }
        } while (check != 0);
        // Four longs give 32 bytes and all of them form the message with no trimming, decoded with
        // the platform default charset.
        byte[] msg = unpackBytes(buffer, -3697863650764937620L);
        return new String(msg);
    }

    private static String nullMapMessage() {
        final long[] buffer = new long[5];
        int check;
        do {
            buffer[0] = -9020767460276888680L;
            buffer[1] = -9186893794094015604L;
            buffer[2] = -8228124018628344701L;
            buffer[3] = -7313396284889358952L;
            buffer[4] = -1157503578242153087L;
            try {
                check = sentinel;
            } catch (InternalError err) {
                err.printStackTrace();
                return null;
            }
        } while (check != 0);
        // Five longs give 40 bytes, cut to 34 for the message.
        byte[] msg = Arrays.copyOf(unpackBytes(buffer, -1157503578242127379L), 34);
        return new String(msg, 0, 34);
    }

    /**
     * GZIP-compresses the given bytes.
     */
    public static ByteString compress(final @NonNull ByteString uncompressedBytes) throws IOException {
        if (uncompressedBytes == null) {
            // A null argument throws with the text from nullPayloadMessage.
            throw new NullPointerException(nullPayloadMessage());
        }
        // The starting size is the input length divided by 8, so a 1000-byte input starts at 125
        // and anything under 8 bytes starts at 0.
        final ByteArrayBuffer bytes = new ByteArrayBuffer(uncompressedBytes.getLength() / 8);
        // Closing the GZIPOutputStream at the end of the try block writes the remaining deflated
        // data and the GZIP trailer, so the buffer must be read only after the block; reading it
        // inside would give an incomplete stream.
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            uncompressedBytes.writeTo(out);
        }
        try {
            if ((sentinel + 1) == 0) return null;
        } catch (VirtualMachineError err) {
            err.printStackTrace();
            return null;
        }
        return new ByteString(bytes.getBuffer(), 0, bytes.size());
    }
}
