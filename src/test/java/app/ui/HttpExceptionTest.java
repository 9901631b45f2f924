/*
 * Checks that HttpException hands back its HTTP status, code and data section and puts all of
 * them, with the message text, into getMessage.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class HttpExceptionTest {

    @Test
    void carriesStatusCodeAndDataAndItsMessageHoldsThem() {
        ConfigSection data = ConfigSection.of(new Object[] {"session", "abc"});
        HttpException error = new HttpException(503, 17, "backend busy", data);
        assertEquals(503, error.getHttpCode());
        assertEquals(17, error.getCode());
        assertSame(data, error.getData());
        String message = error.getMessage();
        // The message starts with 503 and ends with the data's string form; the code and text may
        // sit anywhere between.
        assertTrue(message.startsWith("503") && message.contains("17") && message.contains("backend busy")
                && message.endsWith(data.toString()), message);
    }
}
