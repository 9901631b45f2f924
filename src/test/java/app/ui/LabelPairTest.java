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
                key("decodeFourAlt"), "first", key("decodeFour"), "second",
                key("decodeUnsized"), true, key("decodeEleven"), false});
        assertEquals(new LabelPair("first", "second", true, false), new LabelPair(section));
    }
}
