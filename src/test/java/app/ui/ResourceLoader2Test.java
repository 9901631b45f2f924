/*
 * Checks that ResourceLoader2.openResource opens a resource by a bare name, here the
 * ResourceLoader2 class file. A missing name must fail with an IllegalStateException that names
 * it. Also checks the length and characters of TextDecoder.banner.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;

import org.junit.jupiter.api.Test;

class ResourceLoader2Test {

    @Test
    void opensExistingResourceAndNamesMissingOne() throws IOException {
        try (InputStream in = ResourceLoader2.openResource("ResourceLoader2.class")) {
            assertTrue(in.readAllBytes().length > 0);
        }
        IllegalStateException missing = assertThrows(IllegalStateException.class,
                () -> ResourceLoader2.openResource("no-such-image.png"));
        assertTrue(missing.getMessage().contains("no-such-image.png"), missing.getMessage());
    }

    @Test
    void bannerIsItsWholePrintableText() {
        // The banner must be exactly 26 characters, each printable ASCII, since \p{Print} covers
        // only US-ASCII by default.
        assertEquals(26, TextDecoder.banner.length());
        assertTrue(TextDecoder.banner.matches("\\p{Print}+"));
    }
}
