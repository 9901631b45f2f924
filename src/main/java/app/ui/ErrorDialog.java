package app.ui;

import java.awt.Window;

public final class ErrorDialog {
    private ErrorDialog() {
    }

    /**
     * Opens a {@link LinkTextDialog} on the owner with the message, the labelled value and the
     * error, so the user can read and copy them.
     */
    public static void show(Throwable error, String message, Window owner, String label, String value) {
        // The message appears twice, on its own and as the first paragraph; the error is added
        // through its toString.
        new LinkTextDialog(owner, message, message + "\n\n" + label + " " + value + "\n\n" + error).setVisible(true);
    }
}
