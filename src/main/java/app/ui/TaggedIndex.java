/*
 * Immutable pairing of an Account with an optional int position, with value-based equality,
 * hashing and a text form. The constructor stores both parts without checks, so either may be
 * null. equals, hashCode and toString each treat a null tag or index as a value of its own, and
 * equals and hashCode agree on which pairs match. toString wraps tag and index in fixed text
 * pieces from unpackPrefix, unpackSeparator and unpackSuffix, which fill long arrays with fixed
 * words and pass them to unpackBytes. Every method reads the shared static state at each branch to
 * pick its path.
 */
package app.ui;

import java.util.Arrays;
import java.util.OptionalInt;

/**
 * Being final, no subclass can exist, so the instanceof test in equals is symmetric.
 */
public final class TaggedIndex {
    // Consulted throughout the control flow; every method takes its straight path while this is zero.
    public static int state;
    /**
     * Set once in the constructor and may be null; equals, hashCode and toString all handle that
     * case.
     */
    private final Account tag;
    /**
     * Null is allowed here too and is kept distinct from OptionalInt.empty() by equals.
     */
    private final OptionalInt index;

    /**
     * Produces prefix, tag, separator, index and suffix concatenated in that order. With state
     * zero, every check below falls through and the result is returned on the first pass.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        outer:
        while (true) {
            builder.append(unpackPrefix());
            tagPart:
            while (true) {
                // StringBuilder.append(Object) goes through String.valueOf, so a null tag prints
                // as "null" rather than throwing.
                builder.append(this.getTag());
                separatorPart:
                while (true) {
                    builder.append(unpackSeparator());
                    while (true) {
                        // An index prints via OptionalInt's own toString, and a null index prints
                        // as "null".
                        builder.append(this.getIndex());
                        while (true) {
                            builder.append(unpackSuffix());
                            int flag;
                            try {
                                flag = state;
                            } catch (InternalError e) {
                                e.printStackTrace();
                                return null;
                            }
                            // With state zero, flag is 0 and next is 1, so neither the break nor
                            // the restart from the tag fires.
                            if (flag != 0) {
                                break;
                            }
                            int next;
                            try {
                                next = state + 1;
                            } catch (VirtualMachineError e) {
                                e.printStackTrace();
                                return null;
                            }
                            if (next == 0) {
                                continue tagPart;
                            }
                            int flagAgain;
                            try {
                                flagAgain = state;
                            } catch (InternalError e) {
                                e.printStackTrace();
                                return null;
                            }
                            if (flagAgain != 0) {
                                continue separatorPart;
                            }
                            int flagCheck;
                            try {
                                flagCheck = state;
                            } catch (InternalError e) {
                                e.printStackTrace();
                                return null;
                            }
                            if (flagCheck == 0) {
                                int flagFinal;
                                try {
                                    flagFinal = state;
                                } catch (InternalError e) {
                                    e.printStackTrace();
                                    return null;
                                }
                                if (flagFinal == 0) {
                                    // flagCheck and flagFinal are both zero here, so the assembled
                                    // text is returned.
                                    return builder.toString();
                                }
                                continue outer;
                            }
                        }
                    }
                }
            }
        }
    }

    public OptionalInt getIndex() {
        // Returns the stored reference, which may be null.
        return this.index;
    }

    public Account getTag() {
        // Returns the stored reference, which may be null.
        return this.tag;
    }

    /**
     * Stores tag before the loop and index after it. Neither argument is validated, so null for
     * either is accepted.
     */
    public TaggedIndex(Account tag, OptionalInt index) {
        this.tag = tag;
        // Spins until the flag reads zero on every check.
        while (true) {
            int flag;
            try {
                // With state zero, flag is 0, next is 1 and flagAgain is 0, so the loop breaks on
                // its first pass.
                flag = state;
            } catch (InternalError e) {
                e.printStackTrace();
                // An error while reading state aborts construction with IllegalStateException, so
                // no half-built instance escapes.
                throw new IllegalStateException();
            }
            if (flag != 0) {
                continue;
            }
            int next;
            try {
                next = state + 1;
            } catch (VirtualMachineError e) {
                e.printStackTrace();
                throw new IllegalStateException();
            }
            if (next != 0) {
                int flagAgain;
                try {
                    flagAgain = state;
                } catch (InternalError e) {
                    e.printStackTrace();
                    throw new IllegalStateException();
                }
                if (flagAgain == 0) {
                    break;
                }
            }
        }
        // index is assigned only after the loop exits, and a final field must be definitely set
        // before the constructor returns.
        this.index = index;
    }

    @Override
    public boolean equals(Object other) {
        // The identity shortcut returns true even if both fields are null.
        if (other == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false here.
        if (!(other instanceof TaggedIndex)) {
            return false;
        }
        TaggedIndex otherIndex = (TaggedIndex) other;
        Account myTag = this.getTag();
        Account otherTag = otherIndex.getTag();
        while (true) {
            // Non-null tag: delegates to Account.equals, and a false result ends the comparison.
            if (myTag != null) {
                if (!myTag.equals(otherTag)) {
                    return false;
                }
                break;
            }
            // Both tags null count as equal, and control moves on to the index comparison.
            if (otherTag == null) {
                break;
            }
            int next;
            try {
                next = state + 1;
            } catch (VirtualMachineError e) {
                e.printStackTrace();
                return (state + 1 & 1) != 0;
            }
            try {
                // Reached only when this tag is null and the other's is not; with state zero, next
                // is 1, so the objects are unequal.
                if (next != 0) {
                    return false;
                }
                return state != 0;
            } catch (InternalError e) {
                e.getCause().printStackTrace();
                int nextAgain;
                try {
                    nextAgain = state + 1;
                } catch (VirtualMachineError e1) {
                    e1.printStackTrace();
                    return state != 0;
                }
                if (nextAgain != 0) {
                    int flag;
                    try {
                        flag = state;
                    } catch (InternalError e1) {
                        e1.printStackTrace();
                        return (state + 1 & 1) != 0;
                    }
                    if (flag == 0) {
                        return state != 0;
                    }
                    continue;
                }
            }
            return (state + 1 & 1) != 0;
        }
        OptionalInt myIndex = this.getIndex();
        OptionalInt otherIndexValue = otherIndex.getIndex();
        OptionalInt compared = myIndex;
        while (true) {
            // A null index here hands the other's index to the check after this loop, which
            // decides between both-null and one-null.
            if (compared == null) {
                compared = otherIndexValue;
                break;
            }
            int next;
            try {
                compared = myIndex;
                // With state zero, next is 1, so the loop does not break and the flag check below
                // decides.
                next = state + 1;
            } catch (VirtualMachineError e) {
                e.printStackTrace();
                return state != 0;
            }
            if (next == 0) {
                break;
            }
            int flag;
            try {
                flag = state;
            } catch (InternalError e) {
                e.printStackTrace();
                return state != 0;
            }
            if (flag == 0) {
                // OptionalInt.equals treats two empties as equal and two present values as equal
                // only when the ints match. A null other index gives false.
                if (!compared.equals(otherIndexValue)) {
                    return false;
                }
                return true;
            }
        }
        // Here this index is null; if the other's is not, the non-zero next makes the result
        // false.
        if (compared != null) {
            int next;
            int base;
            int increment;
            try {
                next = state + 1;
            } catch (VirtualMachineError e) {
                e.printStackTrace();
                base = state;
                increment = 1;
                return (base + increment & 1) != 0;
            }
            try {
                if (next != 0) {
                    return false;
                }
                return state != 0;
            } catch (InternalError e) {
                e.getCause().printStackTrace();
                base = state;
                increment = 1;
                int flag;
                try {
                    flag = state;
                } catch (InternalError e1) {
                    e1.printStackTrace();
                    return (state + 1 & 1) != 0;
                }
                if (flag == 0) {
                    return (base + increment & 1) != 0;
                }
            }
            return (base + increment & 1) != 0;
        }
        // Both tags matched and both indexes are null.
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        Account tag = this.getTag();
        int accumulated = result;
        int term = 59;
        outer:
        while (true) {
            // accumulated starts at 1 and becomes 59 here, before the tag's contribution is added.
            accumulated *= term;
            if (tag != null) {
                // A non-null tag contributes its own hashCode; the break leaves the outer loop
                // directly.
                term = tag.hashCode();
                break;
            }
            // A null tag contributes 43; with state zero, state + 1 is 1, so the inner loop and
            // then the outer loop break.
            term = 43;
            while (true) {
                try {
                    if (state + 1 != 0) {
                        break;
                    }
                } catch (VirtualMachineError e) {
                    e.printStackTrace();
                    accumulated = state;
                    term = 1;
                    return accumulated + term;
                }
                try {
                    return state + 1;
                } catch (InternalError e) {
                    e.getCause().printStackTrace();
                    accumulated = state;
                    term = 15;
                    int next;
                    try {
                        next = state + 1;
                    } catch (VirtualMachineError e1) {
                        e1.printStackTrace();
                        return state + 12;
                    }
                    if (next != 0) {
                        int nextAgain;
                        try {
                            nextAgain = state + 1;
                        } catch (VirtualMachineError e1) {
                            e1.printStackTrace();
                            return state + 5;
                        }
                        if (nextAgain != 0) {
                            int flag;
                            try {
                                flag = state;
                            } catch (InternalError e1) {
                                e1.printStackTrace();
                                return state + 9;
                            }
                            if (flag == 0) {
                                int flagAgain;
                                try {
                                    flagAgain = state;
                                } catch (InternalError e1) {
                                    e1.printStackTrace();
                                    return state + 2;
                                }
                                if (flagAgain == 0) {
                                    return accumulated + term;
                                }
                                break;
                            }
                            continue outer;
                        }
                        continue;
                    }
                }
                return accumulated + term;
            }
            break;
        }
        // Tag part: 59 + tag hash, or 59 + 43 = 102 for a null tag.
        int combined = accumulated + term;
        OptionalInt index = this.getIndex();
        // Scaling the tag part by 59 before adding the index part keeps the two fields from
        // cancelling each other.
        int scaled = combined * 59;
        int indexHash;
        indexPart:
        {
            // A null index contributes 43; with state zero the labelled block is left with
            // indexHash set.
            if (index == null) {
                try {
                    indexHash = 43;
                    if (state + 1 != 0) {
                        break indexPart;
                    }
                } catch (VirtualMachineError e) {
                    e.printStackTrace();
                    return state + 13;
                }
                try {
                    return state + 3;
                } catch (InternalError e) {
                    e.getCause().printStackTrace();
                    int flag;
                    try {
                        flag = state;
                    } catch (InternalError e1) {
                        e1.printStackTrace();
                        return state + 5;
                    }
                    if (flag == 0) {
                        return state + 4;
                    }
                }
                return state + 13;
            }
            // OptionalInt.hashCode is the value itself when present and 0 when empty, so empty and
            // null indexes hash differently.
            indexHash = index.hashCode();
        }
        // Example: null tag and OptionalInt.of(5) give 102 * 59 + 5 = 6023; with both fields null
        // the result is 6018 + 43 = 6061.
        return scaled + indexHash;
    }

    /**
     * Builds an 18-byte string from three fixed words. unpackBytes turns the three words into 24
     * bytes, and the first 18 are kept. With state zero, entries 0 and 1 are written, every state
     * + 1 check reads 1, and entry 2 is filled before decoding.
     */
    private static String unpackPrefix() {
        long[] longData = new long[3];
        outer:
        while (true) {
            long[] target = longData;
            first:
            while (true) {
                target[0] = 2809714973335937000L;
                second:
                while (true) {
                    target = longData;
                    while (true) {
                        target[1] = 2809416889616157379L;
                        while (true) {
                            int next;
                            try {
                                target = longData;
                                next = state + 1;
                            } catch (VirtualMachineError e) {
                                e.printStackTrace();
                                return null;
                            }
                            if (next == 0) {
                                continue first;
                            }
                            int nextAgain;
                            try {
                                nextAgain = state + 1;
                            } catch (VirtualMachineError e) {
                                e.printStackTrace();
                                return null;
                            }
                            if (nextAgain == 0) {
                                break;
                            }
                            // The third entry is written only after both checks pass, so the array
                            // is complete by the time it reaches unpackBytes.
                            target[2] = 6020602090272162779L;
                            int nextThird;
                            try {
                                nextThird = state + 1;
                            } catch (VirtualMachineError e) {
                                e.printStackTrace();
                                return null;
                            }
                            if (nextThird == 0) {
                                continue second;
                            }
                            int flag;
                            try {
                                flag = state;
                            } catch (InternalError e) {
                                e.printStackTrace();
                                return null;
                            }
                            if (flag == 0) {
                                int nextFinal;
                                try {
                                    nextFinal = state + 1;
                                } catch (VirtualMachineError e) {
                                    e.printStackTrace();
                                    return null;
                                }
                                if (nextFinal != 0) {
                                    // Trims 24 bytes to 18 and decodes them with the platform
                                    // default charset.
                                    byte[] bytes = Arrays.copyOf(unpackBytes(longData, 6020602090272177839L), 18);
                                    return new String(bytes, 0, 18);
                                }
                                continue outer;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds an 11-byte string from two fixed words, giving 16 bytes trimmed to 11. Slot 0
     * receives the first word, then slot and word switch before slot 1 is filled.
     */
    private static String unpackSeparator() {
        long[] longData = new long[2];
        outer:
        while (true) {
            long[] target = longData;
            fill:
            while (true) {
                int slot = 0;
                value:
                while (true) {
                    long word = 6497830310681320445L;
                    while (true) {
                        target[slot] = word;
                        while (true) {
                            int next;
                            try {
                                target = longData;
                                next = state + 1;
                            } catch (VirtualMachineError e) {
                                e.printStackTrace();
                                return null;
                            }
                            if (next == 0) {
                                continue fill;
                            }
                            int nextAgain;
                            try {
                                // slot becomes 1 only after the first word is stored, so the
                                // second store cannot overwrite entry 0.
                                slot = 1;
                                nextAgain = state + 1;
                            } catch (VirtualMachineError e) {
                                e.printStackTrace();
                                return null;
                            }
                            if (nextAgain == 0) {
                                continue value;
                            }
                            int nextThird;
                            try {
                                word = 3850465895997857461L;
                                nextThird = state + 1;
                            } catch (VirtualMachineError e) {
                                e.printStackTrace();
                                return null;
                            }
                            if (nextThird == 0) {
                                break;
                            }
                            // Second entry filled; with state zero, nextFourth and nextFinal are
                            // both 1, so decoding follows at once.
                            target[slot] = word;
                            int nextFourth;
                            try {
                                nextFourth = state + 1;
                            } catch (VirtualMachineError e) {
                                e.printStackTrace();
                                return null;
                            }
                            if (nextFourth != 0) {
                                int nextFinal;
                                try {
                                    nextFinal = state + 1;
                                } catch (VirtualMachineError e) {
                                    e.printStackTrace();
                                    return null;
                                }
                                if (nextFinal != 0) {
                                    // Keeps the first 11 of the 16 unpacked bytes and decodes them
                                    // with the platform default charset.
                                    byte[] bytes = Arrays.copyOf(unpackBytes(longData, 3850465895994899409L), 11);
                                    return new String(bytes, 0, 11);
                                }
                                continue outer;
                            }
                        }
                    }
                }
            }
        }
    }

    // Spreads each key-xored word into eight little-endian bytes.
    private static byte[] unpackBytes(long[] words, long key) {
        // Returns eight bytes per word, so one word gives 8 bytes and three give 24. This variant
        // breaks out of the byte loop after each full word and re-tests the word bound in the
        // outer loop.
        byte[] unpacked = new byte[words.length * 8];
        int wordIndex = 0;
        while (wordIndex < words.length) {
            int byteIndex = 0;
            bytesLoop:
            while (true) {
                // After byte 7, advance to the next word and leave bytesLoop, which reaches the
                // state check before the outer bound test.
                if (byteIndex >= 8) {
                    wordIndex++;
                    break;
                }
                // Word 2, byte 5 goes to index 21 and holds bits 40 to 47 of words[2] xor key.
                unpacked[wordIndex * 8 + byteIndex] = (byte) ((words[wordIndex] ^ key) >> byteIndex * 8 & 0xffL);
                byteIndex++;
                while (true) {
                    int next;
                    try {
                        next = state + 1;
                    } catch (VirtualMachineError e) {
                        e.printStackTrace();
                        return null;
                    }
                    try {
                        if (next != 0) {
                            // With state zero, next is 1, so control goes straight back to the
                            // byteIndex test for the next byte.
                            continue bytesLoop;
                        }
                        return null;
                    } catch (InternalError e) {
                        e.getCause().printStackTrace();
                        int flag;
                        try {
                            flag = state;
                        } catch (InternalError e1) {
                            e1.printStackTrace();
                            return null;
                        }
                        if (flag == 0) {
                            int nextAgain;
                            try {
                                nextAgain = state + 1;
                            } catch (VirtualMachineError e1) {
                                e1.printStackTrace();
                                return null;
                            }
                            if (nextAgain != 0) {
                                int flagAgain;
                                try {
                                    flagAgain = state;
                                } catch (InternalError e1) {
                                    e1.printStackTrace();
                                    return null;
                                }
                                if (flagAgain == 0) {
                                    int flagThird;
                                    try {
                                        flagThird = state;
                                    } catch (InternalError e1) {
                                        e1.printStackTrace();
                                        return null;
                                    }
                                    if (flagThird == 0) {
                                        int nextFinal;
                                        try {
                                            nextFinal = state + 1;
                                        } catch (VirtualMachineError e1) {
                                            e1.printStackTrace();
                                            return null;
                                        }
                                        if (nextFinal != 0) {
                                            return null;
                                        }
                                        return null;
                                    }
                                    continue;
                                }
                                break;
                            }
                            return null;
                        }
                        continue bytesLoop;
                    }
                }
                break;
            }
            int next;
            try {
                next = state + 1;
            } catch (VirtualMachineError e) {
                e.printStackTrace();
                return null;
            }
            try {
                // With state zero, this continue re-enters the outer loop, which stops once
                // wordIndex reaches words.length.
                if (next != 0) {
                    continue;
                }
                return null;
            } catch (InternalError e) {
                e.getCause().printStackTrace();
                return null;
            }
        }
        return unpacked;
    }

    /**
     * Builds a one-byte string from a single fixed word, which unpacks to 8 bytes of which only
     * the first is kept.
     */
    private static String unpackSuffix() {
        long[] longData = new long[1];
        int next;
        do {
            // The word is rewritten on each pass; with state zero, next is 1 and the loop runs
            // once.
            longData[0] = -1196498527177425338L;
            try {
                next = state + 1;
            } catch (VirtualMachineError e) {
                e.printStackTrace();
                return null;
            }
        } while (next == 0);
        byte[] bytes = unpackBytes(longData, -1196498527177425297L);
        int nextAgain;
        do {
            // Trims the 8 unpacked bytes to 1; with state zero this loop also runs a single time.
            bytes = Arrays.copyOf(bytes, 1);
            try {
                nextAgain = state + 1;
            } catch (VirtualMachineError e) {
                e.printStackTrace();
                return null;
            }
        } while (nextAgain == 0);
        // Decodes the single byte with the platform default charset.
        return new String(bytes, 0, 1);
    }
}
