/*
 * Fills the fixed-size screen with one centred label; BorderLayout places the single added
 * component in its centre, stretched to the panel.
 */
package app.ui;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * The screen shown once the user is logged in.
 */
public final class LauncherController extends BasePanel {
    public LauncherController(HostWindow parent) {
        super(parent);
        setLayout(new BorderLayout());
        JLabel label = new JLabel("Вы вошли в аккаунт", SwingConstants.CENTER);
        label.setForeground(ColorPalette.whiteColor);
        // The window's base font is enlarged to 18 points, keeping its family and style.
        label.setFont(parent.getBaseFont().deriveFont(18f));
        add(label);
    }
}
