/*
 * Checks the length and variety of RandomBytes output and the form of 500 random phrases.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * RandomBytes and StringDecoder.randomPhrase.
 */
class RandomTextTest {

    @Test
    void randomBytesHaveTheAskedLengthAndDiffer() {
        byte[] first = RandomBytes.randomBytes(20);
        assertEquals(20, first.length);
        // Two random 20-byte arrays match by chance with probability 2^-160, so in practice this
        // check is deterministic.
        assertFalse(Arrays.equals(first, RandomBytes.randomBytes(20)));
        assertEquals(0, RandomBytes.randomBytes(0).length);
    }

    @Test
    void randomPhraseIsPrefixAndWordThenTwoDigitsWithinSixteenCharacters() {
        for (int i = 0; i < 500; i++) {
            String phrase = StringDecoder.randomPhrase();
            // At least two printable characters, then two digits 1 to 9 (never 0), and 16
            // characters at most in all.
            assertTrue(phrase.length() <= 16 && phrase.matches("\\p{Print}{2,}[1-9][1-9]"), phrase);
        }
    }
}
