/*
 * Runs the real entry point Launcher.main on a temporary config file, and for login on a backend
 * started in this process. It then checks the visible HostWindow's content pane, the system
 * clipboard, the owned dialogs, the live threads and the config file written on disk. Each start
 * finds its window by polling Frame.getFrames. Every window is disposed after each test, so a
 * later start only finds its own frame. A display is needed because real frames and the system
 * clipboard are used.
 */
package app;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.ui.ConfigSection;
import app.ui.FadeButton;
import app.ui.HostWindow;
import app.ui.LauncherController;
import app.ui.LinkTextDialog;
import app.ui.LoginPanel;
import app.ui.PrivateText;
import backend.BackendStub;

/**
 * The program as a user runs it: started on a config file, then logging in through the window.
 */
class LauncherTest {
    /**
     * JUnit gives each test a fresh directory, so config.json is absent until a test writes it.
     */
    @TempDir
    Path dir;

    @AfterEach
    void closeWindows() {
        // Dialogs are disposed too, and no visible HostWindow remains for the next start to pick
        // up, since start returns the first visible one.
        Arrays.stream(Window.getWindows()).forEach(Window::dispose);
    }

    @Test
    void startOpensLoginScreenOrLoggedInScreenWhenTokenIsSaved() throws Exception {
        Path config = dir.resolve("config.json");
        // The file does not exist yet, and Launcher reads a missing file as an empty config
        // without a token.
        assertInstanceOf(LoginPanel.class, start(config).getContentPane());
        // Without closing it, the second start could return this first window instead of the new
        // one.
        closeWindows();

        // Startup only checks that the token name is present; its value is not used.
        Files.writeString(config, "{\"token\":\"saved\"}");
        assertInstanceOf(LauncherController.class, start(config).getContentPane());
    }

    @Test
    void vkLoginCopiesSignInAddressAndSavesTokenOnceUserSignsIn() throws Exception {
        // The stub is created with port 0, and the test reads its address back through baseUri
        // rather than assuming a port.
        BackendStub backend = new BackendStub(0);
        try {
            Path config = writeConfig(backend.baseUri());
            HostWindow window = start(config);
            List<FadeButton> buttons = loginButtons(window);

            // The click must run on the event thread; invokeAndWait returns only after its
            // handlers ran, so the checks below see their effects.
            SwingUtilities.invokeAndWait(() -> buttons.get(0).doClick());
            assertTrue(buttons.stream().noneMatch(FadeButton::isEnabled));
            String address = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
            // The message argument shows the actual clipboard text if the address has the wrong
            // prefix.
            assertTrue(address.startsWith(backend.baseUri()), address);

            // Requesting the copied address plays the user's visit to the sign-in page; the body
            // is discarded because only the request matters here.
            HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(address)).build(),
                    HttpResponse.BodyHandlers.discarding());
            // The screen change happens later, off this thread, so the test polls for it instead
            // of checking at once.
            await(() -> window.getContentPane() instanceof LauncherController);
            // Reading the file on disk proves the token was saved, not only held in the config in
            // memory.
            String token = ConfigSection.parse(Files.readString(config)).getString("token");
            assertNotNull(token);
            assertFalse(token.isEmpty());
        } finally {
            backend.stop();
        }
    }

    @Test
    void loginWithoutBackendShowsErrorDialogAndStartsNoPoller() throws Exception {
        // Binding port 0 and closing the socket at once yields a port that was just free, so
        // connecting there is expected to be refused.
        int freePort;
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        Path config = writeConfig("http://127.0.0.1:" + freePort + "/");
        HostWindow window = start(config);
        List<FadeButton> buttons = loginButtons(window);

        SwingUtilities.invokeAndWait(() -> buttons.get(0).doClick());
        await(() -> Arrays.stream(window.getOwnedWindows()).anyMatch(w -> w instanceof LinkTextDialog && w.isVisible()));
        // The name is taken from LoginPanel itself, so the check follows whatever name it uses.
        String pollerName = PrivateText.of(LoginPanel.class, "pollerThreadName");
        assertTrue(Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals(pollerName)));
        assertFalse(ConfigSection.parse(Files.readString(config)).has("token"));
        assertInstanceOf(LoginPanel.class, window.getContentPane());
        // the buttons come back after their 5 s pause
        await(() -> buttons.stream().allMatch(FadeButton::isEnabled));
    }

    /**
     * Only the backend name is written, so the launcher starts without a token on the login
     * screen.
     */
    private Path writeConfig(String backend) throws Exception {
        Path config = dir.resolve("config.json");
        Files.writeString(config, ConfigSection.of(new Object[] {"backend", backend}).toString());
        return config;
    }

    private static HostWindow start(Path config) throws Exception {
        // main returns after queueing the window's creation on the event thread, so the window may
        // not exist yet when it returns.
        Launcher.main(new String[] {config.toString()});
        Supplier<Frame> shown = () -> Arrays.stream(Frame.getFrames())
                .filter(f -> f instanceof HostWindow && f.isVisible()).findFirst().orElse(null);
        await(() -> shown.get() != null);
        return (HostWindow) shown.get();
    }

    /**
     * LoginPanel's buttons in the order it adds them: VK, then Telegram.
     */
    private static List<FadeButton> loginButtons(HostWindow window) {
        // Only direct children of the content pane are collected.
        return Arrays.stream(window.getContentPane().getComponents())
                .filter(c -> c instanceof FadeButton).map(c -> (FadeButton) c).collect(Collectors.toList());
    }

    private static void await(Supplier<Boolean> condition) throws Exception {
        // Polls every 50 ms and fails with "timed out" after 15 seconds.
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.get()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(50);
        }
        // An empty task on the event thread returns only after earlier queued UI work has run, so
        // callers see a settled window.
        SwingUtilities.invokeAndWait(() -> { });
    }
}
