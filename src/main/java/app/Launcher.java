package app;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import app.ui.Api;
import app.ui.ConfigSection;
import app.ui.Core;
import app.ui.HostWindow;
import app.ui.LauncherController;
import app.ui.LoginPanel;

/**
 * Starts the launcher: loads the config, then opens the main window on the login screen, or on the
 * logged-in screen when the config already holds a token.
 */
public final class Launcher {
    /**
     * Config keys: the backend's base address and the saved access token.
     */
    private static final String backendKey = "backend";
    private static final String tokenKey = "token";
    /**
     * The backend stand-in's address when it runs on its default port.
     */
    private static final String defaultBackend = "http://127.0.0.1:8765/";

    private final Path configPath;
    private final ConfigSection config;

    /**
     * A missing file is an empty config.
     */
    private Launcher(Path configPath) throws IOException {
        this.configPath = configPath;
        // ConfigSection.parse needs a JSON object at the top level; any other text fails here,
        // before a window opens.
        this.config = Files.exists(configPath) ? ConfigSection.parse(Files.readString(configPath)) : ConfigSection.create();
    }

    /**
     * The first argument is the config file's path; without it, config.json in the working
     * directory.
     */
    public static void main(String[] args) {
        Launcher launcher;
        try {
            launcher = new Launcher(Path.of(args.length > 0 ? args[0] : "config.json"));
        } catch (IOException e) {
            // An unreadable config file ends main with an unchecked exception.
            throw new UncheckedIOException(e);
        }
        // Swing components must be built on the event dispatch thread, so main only queues the
        // window.
        SwingUtilities.invokeLater(launcher::open);
    }

    private void open() {
        Api api = new Api(URI.create(config.has(backendKey) ? config.getString(backendKey) : defaultBackend));
        HostWindow window = new HostWindow(new Core(this, api));
        if (config.has(tokenKey)) {
            // A saved token counts as logged in without asking the backend.
            window.setLoggedIn(true);
            window.showPanel(new LauncherController(window));
        } else {
            window.showPanel(new LoginPanel(window));
        }
        // showPanel has already packed the window, so centring on the screen uses its final size.
        window.setLocationRelativeTo(null);
        window.setVisible(true);
    }

    public void setAccessToken(String token) {
        // This changes memory only; saveConfig writes it to the file.
        config.set(tokenKey, token);
    }

    public void saveConfig() {
        try {
            // This replaces the whole file with the current config.
            Files.writeString(configPath, config.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
