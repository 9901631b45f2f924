/*
 * STAND-IN for the launcher's backend, a server outside this repository. It does the backend's part
 * of the sign-in exchange for real, on 127.0.0.1 only: it gives a sign-in address on itself for a
 * session, takes the user's sign-in at that address, answers the long poll once the session is
 * signed in, gives a random token for a signed-in session, and answers errors as HTTP errors with a
 * JSON body (code, message, data). Its port is the first argument (default 8765).
 */
package backend;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import app.ui.ByteEncoding;
import app.ui.ConfigSection;
import app.ui.LoginPanel;
import app.ui.PrivateText;
import app.ui.RandomBytes;
import app.ui.UrlCodec;

public final class BackendStub {
    /**
     * How long a poll for a session that is not signed in yet is held before an empty answer.
     */
    private static final long pollHoldMillis = 5000;

    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final HttpServer server;

    private static final class Session {
        private final String provider;
        private ConfigSection user;

        private Session(String provider) {
            this.provider = provider;
        }
    }

    /**
     * A request the backend refuses: answered with the HTTP status and a JSON error body.
     */
    private static final class Refusal extends Exception {
        private final int status;
        private final int code;
        private final String session;

        private Refusal(int status, int code, String message, String session) {
            super(message);
            this.status = status;
            this.code = code;
            this.session = session;
        }
    }

    private interface Handler {
        ConfigSection handle(HttpExchange exchange) throws IOException, Refusal;
    }

    public BackendStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        context("/auth/url", this::authUrl);
        context("/auth/poll", this::poll);
        context("/auth/token", this::token);
        context("/signin", this::signIn);
        // long polls wait on their own threads
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static void main(String[] args) throws IOException {
        BackendStub stub = new BackendStub(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("backend stand-in listening on " + stub.baseUri());
    }

    public String baseUri() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private ConfigSection authUrl(HttpExchange exchange) throws IOException {
        ConfigSection request = readBody(exchange);
        String sessionId = request.getString("session");
        sessions.put(sessionId, new Session(request.getString("provider")));
        return ConfigSection.of(new Object[] {
                "url", baseUri() + "signin?session=" + UrlCodec.encode(sessionId, StandardCharsets.UTF_8)});
    }

    /**
     * The user's sign-in, as a browser opens the address: the session gets a user record.
     */
    private ConfigSection signIn(HttpExchange exchange) throws Refusal {
        String sessionId = UrlCodec.parseQuery(exchange.getRequestURI().toString()).get("session");
        Session session = find(sessionId);
        synchronized (session) {
            session.user = ConfigSection.of(new Object[] {
                    "id", ByteEncoding.encode(RandomBytes.randomBytes(9)), "provider", session.provider});
            session.notifyAll();
        }
        return ConfigSection.of(new Object[] {"signedIn", true});
    }

    private ConfigSection poll(HttpExchange exchange) throws IOException, Refusal {
        String sessionId = readBody(exchange).getString("session");
        Session session = find(sessionId);
        synchronized (session) {
            long end = System.currentTimeMillis() + pollHoldMillis;
            while (session.user == null && System.currentTimeMillis() < end) {
                try {
                    session.wait(Math.max(1, end - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            if (session.user == null) {
                return ConfigSection.create();
            }
            // the key names are the ones LoginPanel reads, taken from its own methods
            return ConfigSection.of(new Object[] {
                    PrivateText.of(LoginPanel.class, "completionKey"), true,
                    PrivateText.of(LoginPanel.class, "sessionIdKey"), sessionId,
                    PrivateText.of(LoginPanel.class, "userSectionKey"), session.user});
        }
    }

    private ConfigSection token(HttpExchange exchange) throws IOException, Refusal {
        ConfigSection request = readBody(exchange);
        String sessionId = request.getString("session");
        Session session = find(sessionId);
        synchronized (session) {
            if (session.user == null || !session.user.equals(request.getSection("user"))) {
                throw new Refusal(403, 2, "session not signed in as this user", sessionId);
            }
        }
        return ConfigSection.of(new Object[] {"token", ByteEncoding.encode(RandomBytes.randomBytes(32))});
    }

    private Session find(String sessionId) throws Refusal {
        Session session = sessionId == null ? null : sessions.get(sessionId);
        if (session == null) {
            throw new Refusal(404, 1, "unknown session", sessionId);
        }
        return session;
    }

    private void context(String path, Handler handler) {
        server.createContext(path, exchange -> {
            int status = 200;
            ConfigSection answer;
            try {
                answer = handler.handle(exchange);
            } catch (Refusal refusal) {
                status = refusal.status;
                answer = ConfigSection.of(new Object[] {
                        "code", refusal.code, "message", refusal.getMessage(),
                        "data", ConfigSection.of(new Object[] {"session", refusal.session})});
            }
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    private static ConfigSection readBody(HttpExchange exchange) throws IOException {
        return ConfigSection.parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }
}
