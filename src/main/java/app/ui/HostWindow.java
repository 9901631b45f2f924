package app.ui;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JPanel;

import lombok.Getter;
import lombok.Setter;

/**
 * The main window. Its screens use absolute positions, so each is given the same fixed size;
 * closing the window ends the program.
 */
@Getter
public final class HostWindow extends JFrame {
    /**
     * Every screen is 316 by 500 pixels; setResizable(false) keeps the frame at that size.
     */
    private static final Dimension panelSize = new Dimension(316, 500);

    private final Core core;
    private final Font baseFont = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
    /**
     * Launcher sets this when the config holds a token.
     */
    @Setter
    private boolean loggedIn;

    public HostWindow(Core core) {
        this.core = core;
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setResizable(false);
    }

    /**
     * Replaces the shown screen with the given one.
     */
    public void showPanel(JPanel panel) {
        // The size is set before pack, so the frame fits itself to it on every swap.
        panel.setPreferredSize(panelSize);
        setContentPane(panel);
        pack();
    }
}
