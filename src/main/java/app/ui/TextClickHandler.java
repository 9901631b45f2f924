/*
 * Turns mouse activity over the dialog's text area into actions on the per-character array the
 * dialog built. The pointer position is mapped to a character offset with viewToModel, and that
 * offset is used as an index into links. A click on an offset whose slot holds a string passes the
 * whole string to ClipboardUtil.copy. Moving the pointer shows a hand cursor over such slots and
 * the default cursor elsewhere. Both handlers read retryCount in their loops, and at its default
 * of 0 each loop finishes after one pass.
 */
package app.ui;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextArea;

public class TextClickHandler
    extends MouseAdapter
{
    public final LinkTextDialog owner;
    public final JTextArea textArea;
    /**
     * The array the dialog filled: one slot per character of the text, null outside matches.
     */
    public final String[] links;
    /**
     * Read on each pass of the handler loops and never assigned in this class.
     */
    public static int retryCount;

    @Override
    public void mouseClicked(final MouseEvent event) {
        // Offset of the character under the click. A negative offset skips the loop, and an offset
        // at or past links.length ends it without copying.
        final int index = textArea.viewToModel(event.getPoint());
        int i = index;
        while (i >= 0) {
            int level;
            try {
                i = index;
                level = retryCount;
            } catch (InternalError e) {
                e.printStackTrace();
                return;
            }
            if (level != 0) {
                continue;
            }
            if (i < links.length) {
                // Example: with a match "abcd" over offsets 3 to 6, a click landing at offset 5
                // copies all of "abcd", not one character. A click on a null slot returns without
                // copying.
                final String link = links[index];
                do {
                    String current = link;
                    do {
                        if (current == null) {
                            return;
                        }
                        try {
                            current = link;
                            level = retryCount;
                        } catch (InternalError e) {
                            e.printStackTrace();
                            return;
                        }
                    } while (level != 0);
                    ClipboardUtil.copy(current);
                    try {
                        level = retryCount;
                    } catch (InternalError e) {
                        e.printStackTrace();
                        return;
                    }
                } while (level != 0);
            }
            break;
        }
    }

    @Override
    public void mouseMoved(final MouseEvent mouseEvent) {
        // Same offset lookup as mouseClicked. A negative offset starts the loop with offMatch set.
        final int index = this.textArea.viewToModel(mouseEvent.getPoint());
        boolean offMatch;
        int n = 0;
        int length = 0;
        if (index >= 0) {
            n = index;
            offMatch = false;
            length = this.links.length;
        }
        else {
            offMatch = true;
        }
        hover:
        while (true) {
            // offMatch records that the pointer is off any match. That path skips straight to the
            // default cursor.
            if (!offMatch) {
                // Offsets at or past the end of the array count as off any match.
                if (n >= length) {
                    offMatch = true;
                    continue;
                }
                int level;
                do {
                    if (this.links[index] == null) {
                        offMatch = true;
                        continue hover;
                    }
                    try {
                        level = retryCount + 1;
                    }
                    catch (VirtualMachineError e) {
                        e.printStackTrace();
                        return;
                    }
                } while (level == 0);
                try {
                    level = retryCount + 1;
                }
                catch (VirtualMachineError e) {
                    e.printStackTrace();
                    return;
                }
                if (level != 0) {
                    try {
                        level = retryCount;
                    }
                    catch (InternalError error) {
                        error.printStackTrace();
                        return;
                    }
                    if (level == 0) {
                        // The hand cursor shows only over a non-null slot.
                        this.textArea.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                        return;
                    }
                }
            }
            // The default cursor is set whenever the pointer maps to no match.
            this.textArea.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            // With retryCount at 0 the method returns right after setting the default cursor. A
            // nonzero value sends the loop back with n set to it and length set to 1.
            try {
                n = retryCount;
                length = 1;
                if (retryCount != 0) {
                    offMatch = false;
                    continue;
                }
            }
            catch (VirtualMachineError e) {
                e.printStackTrace();
                return;
            }
            return;
        }
    }

    /**
     * Stores references rather than copies, so the handler reads the same array the dialog filled.
     */
    public TextClickHandler(final LinkTextDialog owner, final JTextArea textArea, final String[] links) {
        this.owner = owner;
        this.textArea = textArea;
        this.links = links;
    }
}
