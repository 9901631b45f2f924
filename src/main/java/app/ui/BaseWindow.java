package app.ui;

import java.awt.Font;
import java.awt.Window;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Base of the launcher's dialogs: a dark content panel filled by the subclass, then packed and
 * placed over the owner.
 */
public abstract class BaseWindow extends JDialog {
    protected final Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 12);

    protected BaseWindow(Window owner) {
        super(owner);
        // Closing disposes only this dialog, unlike the main window, which exits.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    protected void buildContent(Consumer<JPanel> builder) {
        JPanel panel = new JPanel();
        panel.setBackground(ColorPalette.darkBackground);
        // The subclass fills the panel before it becomes the content pane.
        builder.accept(panel);
        setContentPane(panel);
    }

    protected void finishSetup() {
        // The dialog is packed first, so placing it over the owner uses its real size.
        pack();
        setLocationRelativeTo(getOwner());
    }
}
