package app.ui;

import javax.swing.JTextArea;

/**
 * The text area of a {@link LinkTextDialog}: it wraps its text at word boundaries.
 */
public final class WrappedTextArea extends JTextArea {
    public WrappedTextArea(LinkTextDialog dialog, String text, String[] links) {
        super(text);
        setLineWrap(true);
        setWrapStyleWord(true);
        // Forty columns set the preferred width, and lines wrap within it.
        setColumns(40);
    }
}
