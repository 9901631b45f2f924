/*
 * Drives a LinkTextDialog on the Swing event thread with synthetic mouse events. The dialog's own
 * tokenPattern finds the first token in the text. A click inside that token must put exactly the
 * matched text on the system clipboard. Hovering must switch the text area's cursor to a hand
 * inside the match and back to the default outside it.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class LinkTextDialogTest {

    @Test
    void clickOnMatchedPartCopiesItAndHoverShowsHand() throws Exception {
        String text = "Open https://example.org/path?x=1 in a browser, then come back to this window.";
        // The pattern is read by reflection from a static field, so the test targets the same span
        // the dialog treats as clickable.
        Field field = LinkTextDialog.class.getDeclaredField("tokenPattern");
        field.setAccessible(true);
        Matcher match = ((Pattern) field.get(null)).matcher(text);
        assertTrue(match.find());

        SwingUtilities.invokeAndWait(() -> {
            JFrame owner = new JFrame();
            try {
                LinkTextDialog dialog = new LinkTextDialog(owner, "title", text);
                dialog.setVisible(true);
                JTextArea area = (JTextArea) dialog.getContentPane().getComponent(0);
                assertTrue(area.getLineWrap() && area.getWrapStyleWord());
                Point inMatch = center(area, match.start() + 1);
                Point outside = center(area, 1);

                // Putting an empty string on the clipboard first means the later equality can pass
                // only if the click wrote the match.
                ClipboardUtil.copy("");
                area.dispatchEvent(new MouseEvent(area, MouseEvent.MOUSE_CLICKED, 0, 0, inMatch.x, inMatch.y, 1, false));
                assertEquals(match.group(), Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));

                area.dispatchEvent(new MouseEvent(area, MouseEvent.MOUSE_MOVED, 0, 0, inMatch.x, inMatch.y, 0, false));
                assertEquals(Cursor.HAND_CURSOR, area.getCursor().getType());
                area.dispatchEvent(new MouseEvent(area, MouseEvent.MOUSE_MOVED, 0, 0, outside.x, outside.y, 0, false));
                assertEquals(Cursor.DEFAULT_CURSOR, area.getCursor().getType());
            } catch (Exception e) {
                throw new AssertionError(e);
            } finally {
                owner.dispose();
            }
        });
    }

    /**
     * Takes a point one pixel right of the left edge of the character box at index and halfway
     * down it, so the point lies on that character.
     */
    private static Point center(JTextArea area, int index) throws Exception {
        Rectangle box = area.modelToView2D(index).getBounds();
        return new Point(box.x + 1, box.y + box.height / 2);
    }
}
