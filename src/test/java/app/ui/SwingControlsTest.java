/*
 * Checks four Swing controls, mostly without showing them, by dispatching synthetic mouse events
 * and painting into ARGB images, then reading colours, sizes and pixels back. FadeButton is
 * checked for its state-dependent background, opacity and icon scaling. The password field is
 * checked for its colours before and after real focus, the item renderer for text and icon width,
 * and the scroll bar for hidden arrows and its thumb.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;
import javax.swing.border.MatteBorder;

import org.junit.jupiter.api.Test;

/**
 * FadeButton, FocusAwarePasswordField, ItemCellRenderer and ThinScrollBar.
 */
class SwingControlsTest {

    private static void mouse(Component target, int id) {
        // dispatchEvent delivers a one-click event at (1, 1) straight to the component's
        // listeners, with no window needed.
        target.dispatchEvent(new MouseEvent(target, id, 0, 0, 1, 1, 1, false));
    }

    private static BufferedImage paint(Component component, int width, int height) {
        // doLayout places children at the new size before painting into the off-screen image.
        component.setSize(width, height);
        component.doLayout();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        component.paint(g);
        g.dispose();
        return image;
    }

    @Test
    void fadeButtonBackgroundFollowsHoverPressAndDisabled() {
        FadeButton button = new FadeButton("");
        Color base = ColorPalette.yellowColor;
        assertEquals(base, button.getBackground());
        mouse(button, MouseEvent.MOUSE_ENTERED);
        assertEquals(base.brighter(), button.getBackground());
        mouse(button, MouseEvent.MOUSE_EXITED);
        assertEquals(base, button.getBackground());
        mouse(button, MouseEvent.MOUSE_PRESSED);
        assertEquals(base.brighter(), button.getBackground());
        mouse(button, MouseEvent.MOUSE_RELEASED);
        assertEquals(base, button.getBackground());

        button.setEnabled(false);
        // Disabled shows a grey from the integer mean of the three channels; channels 240, 200 and
        // 10 would give 150.
        int mean = (base.getRed() + base.getGreen() + base.getBlue()) / 3;
        assertEquals(new Color(mean, mean, mean), button.getBackground());
        button.setEnabled(true);

        // A colour with alpha below 255 turns opacity off; hovering then lifts alpha from 128 to
        // 179.
        button.setBackgroundColor(new Color(255, 200, 0, 128));
        assertFalse(button.isOpaque());
        mouse(button, MouseEvent.MOUSE_ENTERED);
        assertEquals(179, button.getBackground().getAlpha());

        button.setBackgroundColor(base);
        assertTrue(button.isOpaque());
        // With an opaque colour, the centre pixel of a 10 by 10 paint must equal the background
        // exactly.
        assertEquals(button.getBackground().getRGB(), paint(button, 10, 10).getRGB(5, 5));
    }

    @Test
    void fadeButtonFitsItsIconIntoNinetyPercentOfTheShorterSide() {
        FadeButton button = new FadeButton("");
        BufferedImage icon = new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = icon.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 200, 100);
        g.dispose();
        button.setIconImage(icon);
        BufferedImage painted = paint(button, 100, 40);
        int minX = 100, maxX = -1, minY = 40, maxY = -1;
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 100; x++) {
                Color c = new Color(painted.getRGB(x, y));
                // A pixel counts as part of the red icon when red is above 200 and green below 60.
                if (c.getRed() > 200 && c.getGreen() < 60) {
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                }
            }
        }
        // The icon is 200 by 100 in a 100 by 40 button. 90 percent of the shorter side, 40, gives
        // 36 high, the 2:1 ratio gives 72 wide, and centring gives a left edge of (100 - 72) / 2 =
        // 14.
        assertEquals(72, maxX - minX + 1);
        assertEquals(36, maxY - minY + 1);
        assertEquals(14, minX);
    }

    @Test
    void passwordFieldColourFollowsFocus() throws Exception {
        FocusAwarePasswordField field = new FocusAwarePasswordField();
        assertEquals(ColorPalette.shadowColor, field.getForeground());
        assertEquals(ColorPalette.shadowColor, field.getCaretColor());
        assertEquals(ColorPalette.shadowColor, ((MatteBorder) field.getBorder()).getMatteColor());

        JFrame frame = new JFrame();
        try {
            SwingUtilities.invokeAndWait(() -> {
                frame.add(field);
                frame.pack();
                frame.setVisible(true);
                field.requestFocus();
            });
            // Focus arrives asynchronously, so the loop polls for up to 10 seconds; the empty
            // invokeAndWait then lets queued focus events run before the colours are read.
            long end = System.currentTimeMillis() + 10_000;
            while (!field.isFocusOwner() && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            SwingUtilities.invokeAndWait(() -> { });
            assertTrue(field.isFocusOwner());
            assertEquals(ColorPalette.textColor, field.getForeground());
            assertEquals(ColorPalette.textColor, ((MatteBorder) field.getBorder()).getMatteColor());
        } finally {
            frame.dispose();
        }
    }

    @Test
    void itemRendererShowsNameAndIconWideEnoughForItsBadge() {
        // 16 wide without a badge and 35 with one, whether primary or not.
        assertEquals(16, renderedIcon(false, false).getIconWidth());
        assertEquals(35, renderedIcon(true, true).getIconWidth());
        assertEquals(35, renderedIcon(true, false).getIconWidth());
    }

    private static Icon renderedIcon(boolean badge, boolean primary) {
        ItemInfo info = new ItemInfo() {
            public String getDisplayName() {
                return "entry";
            }

            public boolean hasBadge() {
                return badge;
            }

            public boolean isPrimaryBadge() {
                return primary;
            }
        };
        ItemEntry entry = new ItemEntry() {
            public ItemInfo getInfo() {
                return info;
            }

            public Image getIcon() {
                return new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
            }
        };
        // Called as a JList would call it for row 0, not selected and without focus; the result
        // must be a JLabel.
        JLabel label = (JLabel) new ItemCellRenderer().getListCellRendererComponent(new JList<>(), entry, 0, false, false);
        assertEquals("entry", label.getText());
        return label.getIcon();
    }

    @Test
    void thinScrollBarHasNoArrowsTakingSpaceAndPaintsItsThumb() {
        ThinScrollBar bar = new ThinScrollBar(JScrollBar.VERTICAL);
        // In an 8 by 200 vertical bar, any arrow buttons must have zero height and must not take
        // focus.
        BufferedImage painted = paint(bar, 8, 200);
        assertTrue(Arrays.stream(bar.getComponents()).filter(c -> c instanceof JButton)
                .allMatch(c -> c.getHeight() == 0 && !c.isFocusable()));
        assertEquals(ColorPalette.tooltipColor.getRGB(), painted.getRGB(4, 2));
        // The alpha byte of the bottom pixel must be 0, so nothing is painted there, while the
        // pixel near the top carries the thumb colour.
        assertEquals(0, painted.getRGB(4, 199) >>> 24);
    }
}
