/*
 * Shows a read-only dialog with a block of text and makes every span matched by a class-wide
 * regular expression respond to the mouse. The constructor checks its arguments, runs the pattern
 * over the text and fills a per-character array: each offset inside a match holds the whole
 * matched string, and every other offset holds null. That array goes to both the WrappedTextArea
 * and a TextClickHandler registered as mouse and motion listener, so clicking and hovering read
 * the same lookup. The message strings, the pattern and the layout constraint are rebuilt at run
 * time from packed long arrays by unpackBytes. Every retry loop tests guardLevel, and at its
 * default of 0 each loop body runs once.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

import lombok.NonNull;

public final class LinkTextDialog
    extends BaseWindow
{
    /**
     * Compiled once in the static initializer and shared by every dialog; its source text comes
     * from decodePattern.
     */
    private static final Pattern tokenPattern;
    /**
     * Read by every retry loop in this class and never assigned here. At 0 the != 0 checks fall
     * through and the + 1 == 0 checks are false. Only -1 reaches the IllegalStateException paths
     * in the constructor and the null returns in unpackBytes.
     */
    public static int guardLevel;

    /**
     * Produces the six-character constraint string that the content lambda passes to panel.add.
     * One packed word unpacks to eight bytes, and Arrays.copyOf keeps the first six before they
     * are decoded with the platform default charset.
     */
    private static String decodeLayoutConstraint() {
        final long[] words = new long[1];
        int level;
        do {
            words[0] = 231171009238501411L;
            try {
                level = guardLevel;
            } catch (InternalError e) {
                e.printStackTrace();
                return null;
            }
        } while (level != 0);
        byte[] bytes = unpackBytes(words, 231155464483237216L);
        do {
            bytes = Arrays.copyOf(bytes, 6);
            try {
                level = guardLevel;
            } catch (InternalError e) {
                e.printStackTrace();
                return null;
            }
        } while (level != 0);
        // length: 6
        return new String(bytes, 0, 6);
    }

    /**
     * Rebuilds the regular expression source from twelve packed words: 12 × 8 = 96 bytes, all of
     * which go into the String with the platform default charset. Each catch block returns null
     * instead.
     */
    private static String decodePattern() {
        final long[] words = { -9146101010259735439L, -8717026510287679434L, -8977432413555023066L, -9219571413533734845L, -6965969281420176570L,
                -790691141398705611L, -9000196701764528776L, -7492710365172740064L, -8986484736931748764L, -8786074452879623837L, -3456915433512323024L,
                -8718151011506403526L };
        while (true) {
            try {
                if (guardLevel != 0) {
                    continue;
                }
            } catch (InternalError e) {
                e.printStackTrace();
                return null;
            }
            try {
                if (guardLevel != 0) {
                    continue;
                }
            } catch (InternalError e) {
                e.printStackTrace();
                return null;
            }
            try {
                if (guardLevel != 0) {
                    continue;
                }
            } catch (InternalError e) {
                e.printStackTrace();
                return null;
            }
            try {
                if (guardLevel + 1 == 0) {
                    continue;
                }
            } catch (VirtualMachineError e) {
                e.printStackTrace();
                return null;
            }
            try {
                if (guardLevel != 0) {
                    continue;
                }
            } catch (InternalError e) {
                e.printStackTrace();
                return null;
            }
            byte[] bytes = unpackBytes(words, -5897258216448526311L);
            return new String(bytes);
        }
    }

    /**
     * Builds the NullPointerException message used when title is null: five words unpack to 40
     * bytes, and the first 36 become the string.
     */
    private static String decodeTitleMessage() {
        final long[] words = { -56509563432507382L, -6036378382333875106L, -2291652906624258544L, -6040042208580574370L,
                -8332190662629166064L };
        while (true) {
            try {
                if (guardLevel != 0) {
                    continue;
                }
            } catch (InternalError e) {
                e.printStackTrace();
                return null;
            }
            try {
                if (guardLevel != 0) {
                    continue;
                }
            } catch (InternalError e) {
                e.printStackTrace();
                return null;
            }
            try {
                if (guardLevel + 1 == 0) {
                    continue;
                }
            } catch (VirtualMachineError e) {
                e.printStackTrace();
                return null;
            }
            try {
                if (guardLevel != 0) {
                    continue;
                }
            } catch (InternalError e) {
                e.printStackTrace();
                return null;
            }
            try {
                if (guardLevel != 0) {
                    continue;
                }
            } catch (InternalError e) {
                e.printStackTrace();
                return null;
            }
            byte[] bytes = unpackBytes(words, -8332190664305081986L);
            return new String(Arrays.copyOf(bytes, 36), 0, 36);
        }
    }

    /**
     * Each NullPointerException message is decoded only when its argument is null, so a valid call
     * never unpacks those strings.
     */
    public LinkTextDialog(
        final @NonNull Window window,
        final @NonNull String title,
        final @NonNull String text
    ) {
        super(window);

        if (window == null)
            throw new NullPointerException(decodeWindowMessage());

        if (title == null)
            throw new NullPointerException(decodeTitleMessage());

        if (text == null)
            throw new NullPointerException(decodeTextMessage());

        setTitle(title);

        // One slot per character offset of text. Example: for text of length 10 with one match
        // covering offsets 3 to 6 and reading "abcd", slots 3, 4, 5 and 6 each hold "abcd" and the
        // other six stay null. An empty text gives an empty array, and a zero-width match writes
        // no slot because start equals end.
        final String[] links = new String[text.length()];
        final Matcher matcher = tokenPattern.matcher(text);
        // Successive find() matches do not overlap, so each slot is written at most once.
        while (matcher.find()) {
            String group = matcher.group();
            int i = matcher.start();
            while (i < matcher.end()) {
                links[i++] = group;
                // Unless guardLevel is -1, this continue moves on to the next offset. The
                // IllegalStateException below is reached only at -1.
                try {
                    if (guardLevel + 1 != 0) {
                        continue;
                    }
                } catch (VirtualMachineError e) {
                    e.printStackTrace();
                    throw new IllegalStateException();
                }
                IllegalStateException exc;
                try {
                    exc = new IllegalStateException();
                } catch (InternalError e) {
                    e.getCause().printStackTrace();
                    throw new IllegalStateException();
                }
                throw exc;
            }
            // The same check after each match: the loop goes on to the next find() unless
            // guardLevel is -1.
            try {
                if (guardLevel + 1 != 0) {
                    continue;
                }
            } catch (VirtualMachineError e) {
                e.printStackTrace();
                throw new IllegalStateException();
            }
            IllegalStateException exc;
            try {
                exc = new IllegalStateException();
            } catch (InternalError e) {
                e.getCause().printStackTrace();
                throw new IllegalStateException();
            }
            throw exc;
        }

        // The area receives the text and the filled links array. setText below sets the same text
        // again, after the foreground colour is set.
        JTextArea area = new WrappedTextArea(this, text, links);
        while (true) {
            area.setForeground(ColorPalette.whiteColor);
            area.setOpaque(false);
            area.setEditable(false);
            area.setText(text);
            // font is not declared in this class; the area uses a 14-point variant of it.
            area.setFont(font.deriveFont(14.0F));
            int level;
            do {
                // Sets a 16-pixel empty border on every side. The do-while exits after one pass
                // when guardLevel is 0.
                area.setBorder(new EmptyBorder(16, 16, 16, 16));
                try {
                    level = guardLevel;
                } catch (InternalError e) {
                    e.printStackTrace();
                    throw new IllegalStateException();
                }
            } while (level != 0);
            // None of these checks continues at guardLevel 0, so the loop reaches break after one
            // styling pass.
            try {
                if (guardLevel + 1 == 0) {
                    continue;
                }
            } catch (VirtualMachineError e) {
                e.printStackTrace();
                throw new IllegalStateException();
            }
            try {
                if (guardLevel + 1 == 0) {
                    continue;
                }
            } catch (VirtualMachineError e) {
                e.printStackTrace();
                throw new IllegalStateException();
            }
            try {
                if (guardLevel != 0) {
                    continue;
                }
            } catch (InternalError e) {
                e.printStackTrace();
                throw new IllegalStateException();
            }
            try {
                if (guardLevel != 0) {
                    continue;
                }
            } catch (InternalError e) {
                e.printStackTrace();
                throw new IllegalStateException();
            }
            break;
        }

        // One handler instance serves both click and motion events. It reads the same links array
        // the area was built with, so offsets from viewToModel index it directly.
        final TextClickHandler handler = new TextClickHandler(this, area, links);
        area.addMouseListener(handler);
        area.addMouseMotionListener(handler);

        // Lays the area out with BorderLayout under the decoded constraint. The loop adds it once
        // and breaks, unless guardLevel is -1.
        buildContent(panel -> {
            panel.setLayout(new BorderLayout());
            while (true) {
                panel.add(area, decodeLayoutConstraint());
                try {
                    if (guardLevel + 1 != 0) {
                        break;
                    }
                } catch (VirtualMachineError e) {
                    e.printStackTrace();
                    return;
                }
            }
        });

        // Runs last, after the title, listeners and content are in place.
        finishSetup();
    }

    /**
     * Message for a null window: 40 unpacked bytes trimmed to 37.
     */
    private static String decodeWindowMessage() {
        final long[] words = { 4409533056767478311L, 3491646439135152932L, 4063606619847181687L, 2844193493455702843L, 6057828521679570295L };
        while (true) {
            try {
                if (guardLevel != 0) {
                    continue;
                }
            } catch (InternalError e) {
                e.printStackTrace();
                return null;
            }
            try {
                if (guardLevel != 0) {
                    continue;
                }
            } catch (InternalError e) {
                e.printStackTrace();
                return null;
            }
            try {
                if (guardLevel + 1 == 0) {
                    continue;
                }
            } catch (VirtualMachineError e) {
                e.printStackTrace();
                return null;
            }
            try {
                if (guardLevel + 1 == 0) {
                    continue;
                }
            } catch (VirtualMachineError e) {
                e.printStackTrace();
                return null;
            }
            try {
                if (guardLevel != 0) {
                    continue;
                }
            } catch (InternalError e) {
                e.printStackTrace();
                return null;
            }
            byte[] bytes = unpackBytes(words, 6057828160291318615L);
            return new String(Arrays.copyOf(bytes, 37), 0, 37);
        }
    }

    /**
     * Message for a null text: 40 unpacked bytes trimmed to 38.
     */
    private static String decodeTextMessage() {
        final long[] words = { -1636265285524710410L, -6033481664851866126L, -4881449635117113601L, -6913093114807971081L, -3949698201931325720L };
        while (true) {
            try {
                if (guardLevel + 1 == 0) {
                    continue;
                }
            } catch (VirtualMachineError e) {
                e.printStackTrace();
                return null;
            }
            try {
                if (guardLevel != 0) {
                    continue;
                }
            } catch (InternalError e) {
                e.printStackTrace();
                return null;
            }
            try {
                if (guardLevel != 0) {
                    continue;
                }
            } catch (InternalError e) {
                e.printStackTrace();
                return null;
            }
            try {
                if (guardLevel + 1 == 0) {
                    continue;
                }
            } catch (VirtualMachineError e) {
                e.printStackTrace();
                return null;
            }
            try {
                if (guardLevel != 0) {
                    continue;
                }
            } catch (InternalError e) {
                e.printStackTrace();
                return null;
            }
            byte[] bytes = unpackBytes(words, -3949738215278346597L);
            return new String(Arrays.copyOf(bytes, 38), 0, 38);
        }
    }

    /**
     * XORs each long with the shared key and splits it into eight bytes, least significant first,
     * so the result is eight times as long as words. Example: if words[i] ^ key equals 0x4241,
     * bytes 8i and 8i+1 are 0x41 and 0x42, and the other six bytes of that group are 0. Returns
     * null when guardLevel is -1.
     */
    private static byte[] unpackBytes(final long[] words, final long key) {
        final byte[] bytes = new byte[words.length << 3];
        for (int i = 0; i < words.length; ) {
            for (int j = 0; j < 8; ++j) {
                final long val = key;
                // i << 3 is the first byte of word i's group and j << 3 is the bit shift, so j
                // from 0 to 7 walks the word from its low byte to its high byte. The 0xFF mask
                // keeps one byte after the arithmetic shift.
                bytes[(i << 3) + j] = (byte) ((words[i] ^ val) >> (j << 3) & 0xFF);
                try {
                    if (guardLevel + 1 == 0) {
                        return null;
                    }
                } catch (VirtualMachineError e) {
                    e.printStackTrace();
                    return null;
                }
            }
            ++i;
            try {
                if (guardLevel + 1 == 0) {
                    return null;
                }
            } catch (VirtualMachineError e) {
                e.printStackTrace();
                return null;
            }
        }
        return bytes;
    }

    static {
        // Runs once when the class loads, so the pattern is decoded a single time, before any
        // dialog is built.
        tokenPattern = Pattern.compile(decodePattern());
    }
}
