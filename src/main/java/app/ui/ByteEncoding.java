package app.ui;

import java.util.Base64;

public final class ByteEncoding {
    private ByteEncoding() {
    }

    /**
     * Base64 with the URL-safe alphabet and no padding, so the text needs no escaping in a URL.
     */
    public static String encode(byte[] bytes) {
        // No padding, so two bytes give three characters, not four.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
