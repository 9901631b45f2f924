package app.ui;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

public final class ClipboardUtil {
    private ClipboardUtil() {
    }

    /**
     * Puts the text on the system clipboard; without a display this throws HeadlessException.
     */
    public static void copy(String text) {
        // The null owner means no notice when other content replaces this text.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
    }
}
