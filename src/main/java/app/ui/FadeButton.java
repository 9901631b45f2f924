/*
 * Paints a flat button whose background is derived from one base color and its enabled, hover and
 * pressed state, with an optional centered icon drawn over the text. The mouse listener sets the
 * hover and active flags through the static accessors and then calls refresh to recompute the
 * background. The UI delegate fills that background and draws the icon. A scaled copy of the icon
 * is cached between paints.
 */
package app.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JButton;
import javax.swing.border.EmptyBorder;

import lombok.NonNull;

public final class FadeButton extends JButton {

    /**
     * Base color; applyBackground derives the background that is actually painted from it.
     */
    private Color backgroundColor;
    private boolean hover;
    private boolean active;
    private Image iconImage;
    /**
     * Copy of iconImage at the last fitted size, reused while the wanted width and height still
     * match.
     */
    private Image scaledIcon;
    private boolean fitIcon;

    private void applyBackground() {
        if(!isEnabled()) {
            // A disabled button takes the channel average as a gray and keeps the base alpha, e.g.
            // (255, 200, 0) gives 455 / 3 = 151.
            int luminosity = (backgroundColor.getRed() + backgroundColor.getGreen() + backgroundColor.getBlue()) / 3;
            setBackground(new Color(luminosity, luminosity, luminosity, backgroundColor.getAlpha()));
        } else if(active || hover) {
            if(backgroundColor.getAlpha() == 255) {
                setBackground(backgroundColor.brighter());
            } else {
                //Halvgenomskinlig färg: ljusare och mer täckande
                Color color = backgroundColor.brighter();
                int r = color.getRed();
                int g = color.getGreen();
                int b = color.getBlue();
                // Alpha grows by 40% and is capped at 255, e.g. 100 becomes 140 while 200 would
                // give 280 and is capped.
                int a = (int) Math.min(255, color.getAlpha() * 1.4);
                color = new Color(r, g, b, a);
                setBackground(color);
            }
        } else {
            //Ingen hover
            setBackground(backgroundColor);
        }
    }

    private void drawIcon(Graphics graphics) {
        Image icon = iconImage;
        int iconWidth, iconHeight;
        if(fitIcon) {
            double iconScaleDown = 0.9;
            // The icon fits the shorter side with its aspect ratio kept, e.g. a 200x40 button and
            // a 64x32 icon give height 36 and width 72.
            if(getWidth() > getHeight()) {
                iconHeight = (int)(getHeight() * iconScaleDown);
                iconWidth = (int)(((double) icon.getWidth(null) / icon.getHeight(null)) * iconHeight);
            } else {
                iconWidth = (int)(getWidth() * iconScaleDown);
                iconHeight = (int)((((double) icon.getHeight(null) / icon.getWidth(null)) * iconWidth));
            }
            if(scaledIcon == null || scaledIcon.getWidth(null) != iconWidth || scaledIcon.getHeight(null) != iconHeight) {
                scaledIcon = icon.getScaledInstance(iconWidth, iconHeight, Image.SCALE_SMOOTH);
            }
            icon = scaledIcon;
        } else {
            iconWidth = icon.getWidth(null);
            iconHeight = icon.getHeight(null);
            // Without fitting, the image is drawn at its own size and also stored as the cache.
            scaledIcon = icon;
        }
        // Centers the icon, so an icon larger than the button gets negative offsets and overhangs
        // both sides equally.
        int x = (getWidth() - iconWidth) / 2;
        int y = (getHeight() - iconHeight) / 2;
        graphics.drawImage(icon, x, y, null);
    }

    public FadeButton(String text) {
        super(text);
        backgroundColor = ColorPalette.yellowColor;
        fitIcon = true;
        setBackground(backgroundColor);
        setForeground(ColorPalette.blackColor);
        setBorder(new EmptyBorder(0, 0, 0, 0));
        // The UI and the listener each hold this button and reach its private state only through
        // the static methods below.
        setUI(new FadeButtonUI(this));
        addMouseListener(new FadeButtonListener(this));
    }

    @Override
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        applyBackground();
    }

    public void setBackgroundColor(@NonNull Color backgroundColor) {
        this.backgroundColor = backgroundColor;
        // A translucent color needs a non-opaque button so what lies behind it shows through; an
        // opaque color makes the button opaque again.
        setOpaque(backgroundColor.getAlpha() == 255);
        applyBackground();
    }

    public void setIconImage(Image image) {
        this.iconImage = image;
        // Clearing the cache makes the next fitted paint rescale the new image.
        this.scaledIcon = null;
    }

    public void setFitIcon(boolean b) {
        this.fitIcon = b;
    }

    //Åtkomst för FadeButtonUI och FadeButtonListener
    public static boolean setHover(FadeButton button, boolean hover) {
        // This only stores the flag, so callers must call refresh before the background changes.
        button.hover = hover;
        return hover;
    }

    public static boolean setActive(FadeButton button, boolean active) {
        button.active = active;
        return active;
    }

    public static void paintIcon(FadeButton button, Graphics graphics) {
        button.drawIcon(graphics);
    }

    public static Image getIconImage(FadeButton button) {
        return button.iconImage;
    }

    public static void refresh(FadeButton button) {
        button.applyBackground();
    }

}
