/*
 * Holds shared colour constants as static fields; the private constructor keeps the class from
 * being instantiated, so the colours are only read through the class name.
 */
package app.ui;

import java.awt.Color;

/**
 * The colours of the launcher's dark theme.
 */
public final class ColorPalette {
    public static final Color yellowColor = new Color(255, 200, 0);
    public static final Color blackColor = Color.BLACK;
    public static final Color whiteColor = Color.WHITE;
    public static final Color tooltipColor = new Color(90, 90, 90);
    public static final Color focusColor = new Color(45, 45, 45);
    public static final Color textColor = new Color(235, 235, 235);
    public static final Color shadowColor = new Color(130, 130, 130);
    /**
     * BasePanel and BaseWindow both paint their backgrounds with this shade.
     */
    public static final Color darkBackground = new Color(30, 30, 30);

    private ColorPalette() {
    }
}
