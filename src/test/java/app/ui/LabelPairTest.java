/*
 * Checks that a LabelPair read from a config section equals one built from the same two texts and
 * two flags, using the key names LabelPair itself makes.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class LabelPairTest {

    private static String key(String method) {
        return PrivateText.of(LabelPair.class, method);
    }

    @Test
    void readsTwoTextsAndTwoFlagsFromSection() {
        ConfigSection section = ConfigSection.of(new Object[] {
                key("firstPartKey"), "first", key("secondPartKey"), "second",
                key("flagOneKey"), true, key("flagTwoKey"), false});
        assertEquals(new LabelPair("first", "second", true, false), new LabelPair(section));
    }
}
