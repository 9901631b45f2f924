/*
 * Serializes an ErrorReport with plain Gson and checks the JSON's top-level and nested names. The
 * same JSON must read back into an equal report.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;

class ErrorReportTest {

    @Test
    void reportOfThrowableIsWrittenWithShortKeysAndReadBackEqual() {
        // The error has both a cause and a suppressed exception, so the nested "C" and "S" entries
        // each hold something to check.
        Exception error = new IllegalStateException("outer", new IOException("cause"));
        error.addSuppressed(new RuntimeException("suppressed"));
        ErrorReport report = new ErrorReport(new ErrorReport.Version(1, 2, 3, "release"), "login",
                Map.of("os", "linux"), Map.of("session", "abc"),
                List.of(ErrorReport.StackFrame.fromElement(error.getStackTrace()[0])),
                ErrorReport.ThrowableInfo.fromThrowable(error));

        Gson gson = new Gson();
        String json = gson.toJson(report);
        JsonObject object = JsonParser.parseString(json).getAsJsonObject();
        // Exactly these six names appear at the top level, so neither a missing field nor an extra
        // one goes unnoticed.
        assertEquals(Set.of("v", "t", "s", "a", "A", "e"), object.keySet());
        JsonObject thrown = object.getAsJsonObject("e");
        assertEquals(IllegalStateException.class.getName(), thrown.get("c").getAsString());
        assertEquals("cause", thrown.getAsJsonObject("C").get("m").getAsString());
        assertEquals("suppressed", thrown.getAsJsonArray("S").get(0).getAsJsonObject().get("m").getAsString());
        // The first frame was captured where the exception was created, in this test class.
        assertEquals(getClass().getName(), thrown.getAsJsonArray("s").get(0).getAsJsonObject().get("c").getAsString());

        // Round-trip equality relies on ErrorReport's equals covering every field read back.
        assertEquals(report, gson.fromJson(json, ErrorReport.class));
    }
}
