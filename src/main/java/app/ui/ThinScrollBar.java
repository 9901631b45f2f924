/*
 * Provides a scroll bar drawn as a single flat thumb with no arrow buttons. The constructor stores
 * the thumb colour and installs ThinScrollBarUI, whose paint method reads that colour through
 * getThumbColor. The track is drawn only when the bar is opaque, and the constructor turns opacity
 * off.
 */
package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * Barra de desplazamiento, que se adapta al tema de la aplicación.
 */
public final class ThinScrollBar extends JScrollBar {
    public ThinScrollBar(final int orientation) {
        super(orientation);
        // The colour is set before setUI, so it is in place when the new UI first paints.
        this.thumbColor = ColorPalette.tooltipColor;
        setUnitIncrement(32);
        setBackground(ColorPalette.focusColor);
        setOpaque(false);
        setUI(new ThinScrollBarUI());
    }

    public static int guard;

    private final Color thumbColor;

    /**
     * Obtiene el color con el que se pintará el thumb (la barrita que se arrastra)
     */
    public static Color getThumbColor(final ThinScrollBar scrollBar) {
        return scrollBar.thumbColor;
    }

    private static class ThinScrollBarUI extends BasicScrollBarUI {
        @Override
        public void paint(final Graphics g, final JComponent c) {
            Graphics2D g2d = (Graphics2D) g;
            ThinScrollBar thinScrollBar = (ThinScrollBar) c;
            // The bar is non-opaque by default, so normally only the thumb is drawn over the
            // parent.
            if (thinScrollBar.isOpaque()) {
                Rectangle trackBounds = getTrackBounds();
                g2d.setColor(thinScrollBar.getBackground());
                g2d.fillRect(trackBounds.x, trackBounds.y, trackBounds.width, trackBounds.height);
            }
            Rectangle thumbBounds = getThumbBounds();
            // Skips painting when the thumb lies outside the region being repainted.
            if (!thumbBounds.intersects(g2d.getClipBounds())) {
                return;
            }
            g2d.setColor(ThinScrollBar.getThumbColor(thinScrollBar));
            ThumbPainter.paintThumb(g2d);
            g2d.fill(new Rectangle2D.Double(thumbBounds.x, thumbBounds.y, thumbBounds.width, thumbBounds.height));
        }

        public static int guard;

        @Override
        protected JButton createIncreaseButton(final int orientation) {
            return createHiddenButton();
        }

        @Override
        protected JButton createDecreaseButton(final int orientation) {
            return createHiddenButton();
        }

        /**
         * Zero size keeps the button out of the layout, so the track fills the whole bar;
         * disabling it and removing focus stop it from reacting to clicks or keys.
         */
        private static JButton createHiddenButton() {
            JButton jButton = new JButton();
            jButton.setPreferredSize(new Dimension(0, 0));
            jButton.setMaximumSize(new Dimension(0, 0));
            jButton.setEnabled(false);
            jButton.setRequestFocusEnabled(false);
            jButton.setFocusable(false);
            return jButton;
        }
    }
}
