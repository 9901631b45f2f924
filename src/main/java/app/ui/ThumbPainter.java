package app.ui;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Prepares a graphics context for the thumb of a {@link ThinScrollBar}.
 */
final class ThumbPainter {
    private ThumbPainter() {
    }

    /**
     * Turns antialiasing on, so the thumb's edges are painted smooth.
     */
    static void paintThumb(Graphics2D g) {
        // This changes the passed context itself, so later painting with it stays antialiased.
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    }
}
