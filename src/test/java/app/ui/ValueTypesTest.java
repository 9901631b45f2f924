/*
 * Checks equals, hashCode and toString of LabeledKey, TaggedIndex and Flag, and the getters of
 * Wrapper. Each equality test sets an equal pair against pairs that differ in one field. For the
 * two-field types there is also a pair with all fields null, and pairs where one field is null on
 * one side only.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.OptionalInt;

import org.junit.jupiter.api.Test;

/**
 * LabeledKey, TaggedIndex, Flag and Wrapper.
 */
class ValueTypesTest {

    private static void assertEqualWithEqualHash(Object expected, Object actual) {
        assertEquals(expected, actual);
        assertEquals(expected.hashCode(), actual.hashCode());
    }

    /**
     * Asserts inequality in both directions and also unequal hash codes, which the equals contract
     * does not require but which these particular values must show.
     */
    private static void assertUnequalBothWays(Object one, Object other) {
        assertNotEquals(one, other);
        assertNotEquals(other, one);
        assertNotEquals(one.hashCode(), other.hashCode());
    }

    @Test
    void labeledKeyEqualityFollowsKeyAndLabel() {
        Key key = new Key() { };
        LabeledKey labeled = new LabeledKey(key, "label");
        assertEqualWithEqualHash(new LabeledKey(key, "label"), labeled);
        // Two instances with both fields null must be equal and hash alike, so null fields are
        // compared without throwing.
        assertEqualWithEqualHash(new LabeledKey(null, null), new LabeledKey(null, null));
        assertUnequalBothWays(labeled, new LabeledKey(key, "other"));
        assertUnequalBothWays(labeled, new LabeledKey(null, "label"));
        assertUnequalBothWays(labeled, new LabeledKey(key, null));
        assertTrue(labeled.toString().contains("label"));
    }

    @Test
    void taggedIndexEqualityFollowsTagAndIndex() {
        Account tag = new Account() { };
        TaggedIndex tagged = new TaggedIndex(tag, OptionalInt.of(3));
        assertEqualWithEqualHash(new TaggedIndex(tag, OptionalInt.of(3)), tagged);
        assertEqualWithEqualHash(new TaggedIndex(null, null), new TaggedIndex(null, null));
        assertUnequalBothWays(tagged, new TaggedIndex(tag, OptionalInt.of(4)));
        assertUnequalBothWays(tagged, new TaggedIndex(tag, null));
        assertUnequalBothWays(tagged, new TaggedIndex(null, OptionalInt.of(3)));
        // toString must include the OptionalInt's own text, for example OptionalInt[3].
        assertTrue(tagged.toString().contains(OptionalInt.of(3).toString()));
    }

    @Test
    void flagEqualityFollowsItsValue() {
        // Flag.empty() is equal to a Flag holding false.
        assertEqualWithEqualHash(new Flag(false), Flag.empty());
        assertEqualWithEqualHash(new Flag(true), new Flag(true));
        assertUnequalBothWays(new Flag(true), new Flag(false));
        assertTrue(new Flag(true).toString().contains("true"));
    }

    @Test
    void wrapperReturnsWhatItWasGiven() {
        FontLabel font = new FontLabel() { };
        ByteString colors = new ByteString(new byte[] {1, 2});
        PaletteProvider provider = new Wrapper(font, colors);
        assertSame(font, provider.getFontScheme());
        assertSame(colors, provider.getColorScheme());
        // The one-argument constructor falls back to the shared ByteString.EMPTY instance, while
        // an explicit null colour scheme is rejected at construction with NullPointerException.
        assertSame(ByteString.EMPTY, new Wrapper(font).getColorScheme());
        assertThrows(NullPointerException.class, () -> new Wrapper(font, null));
    }
}
