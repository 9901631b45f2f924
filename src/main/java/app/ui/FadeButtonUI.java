/*
 * Paints the button by filling its derived background, running the basic button paint, and then
 * drawing the icon on top when one is set.
 */
package app.ui;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

public class FadeButtonUI extends BasicButtonUI {

    private final FadeButton button;

    public FadeButtonUI(FadeButton button) {
        this.button = button;
    }

    @Override
    public void update(Graphics g, JComponent c) {
        // Translucent backgrounds make the button non-opaque, so this check keeps their tint
        // filled in.
        if(button.isOpaque() || button.getBackground().getAlpha() != 255) {
            g.setColor(c.getBackground());
            g.fillRect(0, 0, c.getWidth(), c.getHeight());
        }
        paint(g, c);
        if(FadeButton.getIconImage(button) != null) {
            FadeButton.paintIcon(button, g);
        }
    }
}
