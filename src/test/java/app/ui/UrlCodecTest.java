/*
 * Checks UrlCodec's percent-encoding round trip for Cyrillic text, identity return for text that
 * needs no change, ordered query parsing, and gzip compression of a ByteString.
 */
package app.ui;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.junit.jupiter.api.Test;

class UrlCodecTest {

    @Test
    void encodeAndDecodeRoundTripNonAsciiText() {
        String text = "вход через ВК & co";
        String encoded = UrlCodec.encode(text, UTF_8);
        // Encoded text must be pure ASCII with no space or ampersand.
        assertTrue(encoded.chars().allMatch(c -> c < 128 && c != ' ' && c != '&'), encoded);
        assertEquals(text, UrlCodec.decode(encoded, UTF_8));
        // True for the Cyrillic text, spaces and & included, yet false for plain ASCII words with
        // a space.
        assertTrue(UrlCodec.isUnreservedString(text));
        assertFalse(UrlCodec.isUnreservedString("plain text"));
    }

    @Test
    void textThatNeedsNoEncodingComesBackAsIs() {
        String safe = "abc-_.*XYZ09";
        // assertSame: text needing no change comes back as the same instance from both encode and
        // decode.
        assertSame(safe, UrlCodec.encode(safe, UTF_8));
        assertSame(safe, UrlCodec.decode(safe, UTF_8));
        assertEquals("a b", UrlCodec.decode("a+b", UTF_8));
    }

    @Test
    void parseQueryKeepsOrderAndMapsBareKeyToNull() {
        // b comes before a, so insertion order is kept; the bare flag maps to null, and c=d=e
        // splits at its first '=' only.
        Map<String, String> query = UrlCodec.parseQuery("http://host/path?b=2&a=x%20y&flag&c=d=e");
        assertEquals(List.of("b", "a", "flag", "c"), List.copyOf(query.keySet()));
        assertEquals("x y", query.get("a"));
        assertTrue(query.containsKey("flag"));
        assertNull(query.get("flag"));
        assertEquals("d=e", query.get("c"));
        // Without '?' the result is an empty map, not null.
        assertTrue(UrlCodec.parseQuery("http://host/path").isEmpty());
    }

    @Test
    void compressGivesGzipOfTheInput() throws IOException {
        // Twenty repeats give gzip enough redundancy that the output is shorter than the input.
        byte[] data = "the same words again and again and again".repeat(20).getBytes(UTF_8);
        ByteString compressed = UrlCodec.compress(new ByteString(data));
        assertTrue(compressed.getLength() < data.length);
        try (GZIPInputStream in = new GZIPInputStream(compressed.toInputStream())) {
            assertArrayEquals(data, in.readAllBytes());
        }
    }
}
