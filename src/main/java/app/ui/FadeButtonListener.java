/*
 * Turns mouse events into the button's hover and active flags and calls refresh after each change,
 * so the background shade follows the pointer at once.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class FadeButtonListener extends MouseAdapter {

    private final FadeButton button;

    public FadeButtonListener(FadeButton button) {
        this.button = button;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        FadeButton.setActive(button, true);
        FadeButton.refresh(button);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        FadeButton.setActive(button, false);
        FadeButton.refresh(button);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        FadeButton.setHover(button, true);
        FadeButton.refresh(button);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        // Leaving also clears active, so a press dragged off the button stops showing the pressed
        // shade.
        FadeButton.setHover(button, false);
        FadeButton.setActive(button, false);
        FadeButton.refresh(button);
    }
}
