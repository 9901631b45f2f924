package app.ui;

import javax.swing.JPanel;

/**
 * A screen of the main window; it keeps the window it is shown in.
 */
public class BasePanel extends JPanel {
    /**
     * Screens reach Core and the base font through this window.
     */
    protected final HostWindow parent;

    public BasePanel(HostWindow parent) {
        this.parent = parent;
        setBackground(ColorPalette.darkBackground);
    }
}
