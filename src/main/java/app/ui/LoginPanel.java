/*
 * Builds a login screen with two provider buttons that start a browser-based sign-in and then wait
 * in the background until the server confirms it. Clicking a button disables both buttons for a
 * short time, asks the API for an auth URL tied to a fresh random session id, and copies that URL
 * to the clipboard. A daemon poller thread then calls pollSession with the same id until the
 * response carries the completion key. That response goes to onSessionReceived, which exchanges it
 * for a bearer token and, on the Swing event thread, stores the token and switches the window to
 * the launcher view. The volatile longPollThread field lets a newer login attempt stop an older
 * poller.
 */
package app.ui;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import app.Launcher;

import lombok.NonNull;
import lombok.extern.log4j.Log4j2;

@Log4j2
public final class LoginPanel extends BasePanel implements ComponentProvider {

    /**
     * Both provider buttons are kept here so startLogin can disable and re-enable them together.
     */
    private final List<FadeButton> loginButtons = new ArrayList<>();

    /**
     * Volatile so every poller sees a replacement made from another thread; a poller keeps looping
     * only while it is the thread stored here.
     */
    private volatile Thread longPollThread;

    public LoginPanel(@NonNull HostWindow parent) {
        super(parent);
        // Throws a NullPointerException with its own message when no parent window is given.
        if (parent == null) {
            throw new NullPointerException(parentNullMessage());
        }
        // With no layout manager, each child shows only because of its setBounds call.
        setLayout(null);

        ReadOnlyTextPane desc = new ReadOnlyTextPane();
        desc.setText(descriptionText());
        desc.setFont(parent.getBaseFont().deriveFont(15f));
        desc.setForeground(ColorPalette.whiteColor);
        desc.setBounds(20, 390, 275, 60);
        add(desc);

        // The buttons carry only their icon, with no label text.
        FadeButton vk = new FadeButton(emptyString());
        vk.setIconImage(ImageLoader.load(vkIconName()));
        vk.addActionListener(e -> startLogin(AuthProvider.VK));
        vk.setBounds(161, 438, 135, 42);
        add(vk);
        loginButtons.add(vk);

        FadeButton tg = new FadeButton(emptyString());
        tg.setIconImage(ImageLoader.load(telegramIconName()));
        tg.addActionListener(e -> startLogin(AuthProvider.TELEGRAM));
        // The Telegram button spans x 20 to 155, and the VK button starts at 161, leaving a
        // 6-pixel gap; both end at the description's right edge.
        tg.setBounds(20, 438, 135, 42);
        add(tg);
        loginButtons.add(tg);
    }

    /**
     * Waits for the auth URL future on the calling thread, which for the button listeners is the
     * Swing event thread.
     */
    private void startLogin(@NonNull AuthProvider type) {
        if (type == null) {
            throw new NullPointerException(typeNullMessage());
        }
        loginButtons.forEach(b -> b.setEnabled(false));
        // The buttons come back through invokeLater, so Swing state is changed only on the event
        // thread, and this happens whether or not the login goes on to succeed.
        Throttle.schedule(() -> SwingUtilities.invokeLater(() -> loginButtons.forEach(b -> b.setEnabled(true))), 5000L);

        // Twenty random bytes become the session id that links the auth URL request to the later
        // pollSession calls.
        String sessionId = ByteEncoding.encode(RandomBytes.randomBytes(20));

        String authUri;
        try {
            authUri = parent.getCore().getApi().requestAuthUrl(sessionId, type).get();
        } catch (Exception ex) {
            String message = authUrlErrorMessage();
            ErrorDialog.show(ex, message, parent, errorArgumentLabel(), sessionId);
            return;
        }

        try {
            ClipboardUtil.copy(authUri);
        } catch (RuntimeException ex) {
            throw new RuntimeException(copyErrorMessage(), ex);
        }

        // Polls until the session is confirmed, the panel is detached or a newer poller replaces this one
        Thread pollerThread = new Thread(() -> {
            // The loop exits when the panel is removed from its container or when a later
            // startLogin has replaced longPollThread.
            while (getParent() != null && longPollThread == Thread.currentThread()) {
                try {
                    var response = parent.getCore().getApi().pollSession(sessionId).get();
                    if (!response.has(completionKey())) {
                        // A response without the completion key falls through to the loop check
                        // and polls again at once.
                        continue;
                    }
                    onSessionReceived(response);
                    break;
                } catch (Exception ex) {
                    log.error(pollErrorMessage(), ex);
                }
            }
        }, pollerThreadName());

        // As a daemon, the poller does not keep the JVM running.
        pollerThread.setDaemon(true);
        // The field is assigned before start so the thread's first loop check finds itself
        // current; assigning it after start could let the loop exit at once.
        longPollThread = pollerThread;
        pollerThread.start();
    }

    /**
     * Runs on the poller thread, which stops polling after this returns.
     */
    private void onSessionReceived(@NonNull ConfigSection section) {
        if (section == null) {
            throw new NullPointerException(sectionNullMessage());
        }
        ConfigSection userSection = section.getSection(userSectionKey());
        String sessionId = section.getString(sessionIdKey());

        String bearer;
        try {
            bearer = parent.getCore().getApi().requestToken(userSection, sessionId).get();
        } catch (Exception ex) {
            // On a token failure the poller has already stopped, so this session gets no further
            // attempt and the user must click a button again.
            log.error(tokenErrorMessage(), ex);
            return;
        }

        // Launcher state and panel switching run on the event thread; the token is set before
        // saveConfig is called.
        SwingUtilities.invokeLater(() -> {
            log.info(loginSuccessMessage());
            Launcher launcher = parent.getCore().getLauncher();
            launcher.setAccessToken(bearer);
            launcher.saveConfig();

            parent.setLoggedIn(true);
            parent.showPanel(new LauncherController(parent));
        });
    }

    /**
     * Each string helper XORs its stored words with one key through decodeBytes and trims the
     * result: here six words give 48 bytes, cut to 44. Strings without an explicit charset use the
     * platform default.
     */
    private static String typeNullMessage() {
        long[] a = new long[6];
        a[0] = 6343620623283256624L;
        a[1] = 5633542794073072951L;
        a[2] = 2099548595167559523L;
        a[3] = 5848777713320394029L;
        a[4] = 2104329026946855011L;
        a[5] = 4415635647011546925L;
        byte[] bytes = decodeBytes(a, 4415635646543073859L);
        bytes = Arrays.copyOf(bytes, 44);
        return new String(bytes, 0, 44);
    }

    private static String pollErrorMessage() {
        long[] a = new long[4];
        a[0] = 2360886764687801822L;
        a[1] = 2649116080033135863L;
        a[2] = 2418590325760471287L;
        a[3] = 6116990435866585332L;
        byte[] bytes = decodeBytes(a, 6116990435866598552L);
        bytes = Arrays.copyOf(bytes, 26);
        return new String(bytes, 0, 26);
    }

    private static String sessionIdKey() {
        long[] a = new long[3];
        a[0] = -7833667105513537652L;
        a[1] = -9132723614110385003L;
        a[2] = -2293340274939206252L;
        byte[] bytes = decodeBytes(a, -2293340274349010720L);
        bytes = Arrays.copyOf(bytes, 20);
        return new String(bytes, 0, 20);
    }

    /**
     * Decoded as UTF-8, unlike the helpers that use the platform default charset.
     */
    private static String authUrlErrorMessage() {
        long[] a = new long[5];
        a[0] = 8754429226875267786L;
        a[1] = 1737705626759565002L;
        a[2] = 1742210885857961384L;
        a[3] = 1741647996033229986L;
        a[4] = -3986457324459137886L;
        byte[] bytes = decodeBytes(a, -3986457324450270182L);
        bytes = Arrays.copyOf(bytes, 35);
        return new String(bytes, 0, 35, StandardCharsets.UTF_8);
    }

    private static String pollerThreadName() {
        long[] a = new long[3];
        a[0] = -7686877047209468180L;
        a[1] = -2705829893324745010L;
        a[2] = -423622028689614348L;
        byte[] bytes = decodeBytes(a, -423731564906630752L);
        bytes = Arrays.copyOf(bytes, 22);
        return new String(bytes, 0, 22);
    }

    private static String completionKey() {
        long[] a = new long[2];
        a[0] = 436037177386325587L;
        a[1] = 7522153235901698665L;
        byte[] bytes = decodeBytes(a, 7522272448399193915L);
        bytes = Arrays.copyOf(bytes, 14);
        return new String(bytes, 0, 14);
    }

    private static String tokenErrorMessage() {
        long[] a = new long[2];
        a[0] = 5159591023699073467L;
        a[1] = 3734752588389013650L;
        byte[] bytes = decodeBytes(a, 3727547649126693117L);
        bytes = Arrays.copyOf(bytes, 15);
        return new String(bytes, 0, 15);
    }

    private static String sectionNullMessage() {
        long[] a = new long[5];
        a[0] = -2597879357158559198L;
        a[1] = -3029948934035440016L;
        a[2] = -3410216139506224331L;
        a[3] = -6992575710827021531L;
        a[4] = -4688959252215274439L;
        byte[] bytes = decodeBytes(a, -4719468865568041136L);
        bytes = Arrays.copyOf(bytes, 39);
        return new String(bytes, 0, 39);
    }

    private static String telegramIconName() {
        long[] a = new long[1];
        a[0] = -513602199038391148L;
        byte[] bytes = decodeBytes(a, -513631449109533728L);
        bytes = Arrays.copyOf(bytes, 6);
        return new String(bytes, 0, 6);
    }

    private static String vkIconName() {
        long[] a = new long[1];
        a[0] = 2160813812438030068L;
        byte[] bytes = decodeBytes(a, 2160786470406602114L);
        bytes = Arrays.copyOf(bytes, 6);
        return new String(bytes, 0, 6);
    }

    private static String loginSuccessMessage() {
        long[] a = new long[2];
        a[0] = -5029709061097094818L;
        a[1] = -2582280771305891720L;
        byte[] bytes = decodeBytes(a, -2575617925744561139L);
        bytes = Arrays.copyOf(bytes, 15);
        return new String(bytes, 0, 15);
    }

    /**
     * Fifteen words give 120 bytes, trimmed to 114 and read as UTF-8.
     */
    private static String descriptionText() {
        long[] a = new long[15];
        a[0] = 908754554354296279L;
        a[1] = -272514907303501377L;
        a[2] = 940359629202682070L;
        a[3] = 939515255785202052L;
        a[4] = 6804134326433751431L;
        a[5] = 908796331668948183L;
        a[6] = 865205788935528634L;
        a[7] = 7308421297750331833L;
        a[8] = 881532909948662742L;
        a[9] = -284900953019244366L;
        a[10] = 7020190922001245143L;
        a[11] = 6804304012541588438L;
        a[12] = 866894664576156887L;
        a[13] = -5846972153571126849L;
        a[14] = -2541150994107032474L;
        byte[] bytes = decodeBytes(a, -2541150994107010809L);
        bytes = Arrays.copyOf(bytes, 114);
        return new String(bytes, 0, 114, StandardCharsets.UTF_8);
    }

    private static String errorArgumentLabel() {
        long[] a = new long[1];
        a[0] = 7748962061514481847L;
        byte[] bytes = decodeBytes(a, 7748961669269542084L);
        bytes = Arrays.copyOf(bytes, 5);
        return new String(bytes, 0, 5);
    }

    private static String userSectionKey() {
        long[] a = new long[2];
        a[0] = 1438828797730778512L;
        a[1] = 6958885256934682249L;
        byte[] bytes = decodeBytes(a, 6958885256933868284L);
        bytes = Arrays.copyOf(bytes, 11);
        return new String(bytes, 0, 11);
    }

    /**
     * Twelve words give 96 bytes, trimmed to 94 and read as UTF-8.
     */
    private static String copyErrorMessage() {
        long[] a = new long[12];
        a[0] = -6436210243051290165L;
        a[1] = -6442965236011381595L;
        a[2] = -6371470338540581725L;
        a[3] = -3692197346248868713L;
        a[4] = -377266545711932214L;
        a[5] = -6441839327513948869L;
        a[6] = -6471109435147629408L;
        a[7] = -6365842187609453404L;
        a[8] = -6439307165120082536L;
        a[9] = 6245081391510113446L;
        a[10] = -737574311254839861L;
        a[11] = 8508051845459127243L;
        byte[] bytes = decodeBytes(a, 8507911861530926107L);
        bytes = Arrays.copyOf(bytes, 94);
        return new String(bytes, 0, 94, StandardCharsets.UTF_8);
    }

    private static String parentNullMessage() {
        long[] a = new long[5];
        a[0] = -527552017647084387L;
        a[1] = -727088209514357346L;
        a[2] = -146128947371322419L;
        a[3] = -2097386435495944831L;
        a[4] = -7958504588508802099L;
        byte[] bytes = decodeBytes(a, -7958504501866349075L);
        bytes = Arrays.copyOf(bytes, 37);
        return new String(bytes, 0, 37);
    }

    private static String emptyString() {
        return new String();
    }

    /**
     * Each word is XORed with the key and split lowest byte first; for example, a result of 0x0102
     * yields bytes 0x02, 0x01, then six zeros. The 0xFF mask keeps the sign-extending shift from
     * affecting the bytes.
     */
    private static byte[] decodeBytes(long[] src, long key) {
        byte[] out = new byte[src.length * 8];
        for (int i = 0; i < src.length; i++) {
            for (int j = 0; j < 8; j++) {
                out[(i * 8) + j] = (byte) (((src[i] ^ key) >> (j * 8)) & 0xFF);
            }
        }
        return out;
    }

    public static int guard = 0;
}
