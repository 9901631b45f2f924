/*
 * Runs SslConnector against a one-shot loopback echo server and reads the server's verdict from a
 * future. TLS cases build a fresh self-signed key pair with the JDK's keytool, giving a client
 * context that trusts it and a server context that presents it. The cases cover plain and TLS echo
 * with release closing the connection, rejection of a trusted certificate issued for another name,
 * and a refused port.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SslConnectorTest {
    private static final byte[] ping = {'p', 'i', 'n', 'g'};

    @TempDir
    Path dir;

    /**
     * Echoes four bytes, then reports whether the client's release closed the TCP connection.
     */
    private static CompletableFuture<Boolean> echoOnce(ServerSocket server, SSLContext tls) {
        // The server runs on the common pool, so it can block in accept while the test thread
        // connects. Any IOException, a read timeout included, yields false rather than a failed
        // future.
        return CompletableFuture.supplyAsync(() -> {
            try (Socket raw = server.accept()) {
                raw.setSoTimeout(5000);
                Socket socket = raw;
                if (tls != null) {
                    // Puts server-mode TLS over the accepted socket; autoClose false keeps the TLS
                    // layer from closing raw, which the try block closes.
                    SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(raw, null, raw.getPort(), false);
                    secure.setUseClientMode(false);
                    socket = secure;
                }
                socket.getOutputStream().write(socket.getInputStream().readNBytes(4));
                socket.getOutputStream().flush();
                // Both the TLS stream and the raw socket must reach end of stream, so release has
                // to close the TCP connection itself, not only end the TLS layer.
                int afterRelease = socket.getInputStream().read();
                return afterRelease == -1 && raw.getInputStream().read() == -1;
            } catch (IOException e) {
                return false;
            }
        });
    }

    /**
     * Both numeric arguments are 3000, and the socket's read timeout must come out as 3000; the
     * socket must be an SSLSocket exactly when secure is true.
     */
    private static void exchangeAndRelease(SslConnector connector, ServerSocket server, boolean secure) throws Exception {
        SocketConnection connection = connector.connect(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), server.getLocalPort()), secure, 3000, 3000);
        assertEquals(3000, connection.getSocket().getSoTimeout());
        assertEquals(secure, connection.getSocket() instanceof SSLSocket);
        connection.getOutputStream().write(ping);
        connection.getOutputStream().flush();
        assertArrayEquals(ping, connection.getInputStream().readNBytes(4));
        connector.release(connection);
        assertTrue(connection.getSocket().isClosed());
    }

    @Test
    void plainConnectionExchangesBytesAndReleaseClosesIt() throws Exception {
        // Port 0 takes a free port, backlog 1 is enough for the single client, and the loopback
        // address keeps the listener local.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            CompletableFuture<Boolean> closed = echoOnce(server, null);
            exchangeAndRelease(new SslConnector(), server, false);
            assertTrue(closed.get(10, TimeUnit.SECONDS));
        }
    }

    /**
     * A client context trusting a fresh self-signed certificate for the given name, and a server
     * context presenting it.
     */
    private SSLContext[] contexts(String dname) throws Exception {
        Path keystore = dir.resolve(dname + ".p12");
        // keytool from the running JDK writes a one-day RSA key pair into the temporary directory,
        // one file per name, and must exit with 0 before the store is loaded.
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "test", "-keyalg", "RSA", "-keysize", "2048", "-dname", dname,
                "-validity", "1", "-storetype", "PKCS12", "-keystore", keystore.toString(),
                "-storepass", "secret", "-keypass", "secret").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = java.nio.file.Files.newInputStream(keystore)) {
            store.load(in, "secret".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "secret".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // One store is the server's key store and the client's trust store, so the client trusts
        // this one certificate.
        trust.init(store);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        // Null arguments to init let the provider's defaults fill the unused parts.
        serverContext.init(keys.getKeyManagers(), null, null);
        SSLContext clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, trust.getTrustManagers(), null);
        return new SSLContext[] {clientContext, serverContext};
    }

    @Test
    void tlsConnectionCompletesHandshakeAndReleaseClosesTheConnection() throws Exception {
        SSLContext[] tls = contexts("CN=localhost");
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            CompletableFuture<Boolean> closed = echoOnce(server, tls[1]);
            exchangeAndRelease(new SslConnector(tls[0].getSocketFactory()), server, true);
            assertTrue(closed.get(10, TimeUnit.SECONDS));
        }
    }

    @Test
    void tlsConnectionRefusesTrustedCertificateIssuedForAnotherHost() throws Exception {
        SSLContext[] tls = contexts("CN=other.invalid");
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            echoOnce(server, tls[1]);
            SocketConnection connection = new SslConnector(tls[0].getSocketFactory()).connect(
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), server.getLocalPort()), true, 3000, 3000);
            // The certificate is trusted, yet the handshake must fail because its CN does not name
            // the host the client connects to.
            assertThrows(SSLHandshakeException.class, () -> ((SSLSocket) connection.getSocket()).startHandshake());
            connection.getSocket().close();
        }
    }

    @Test
    void refusedConnectionThrows() throws IOException {
        int port;
        // Opening and closing a server on port 0 leaves a port with no listener, so the connect
        // below is refused.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = server.getLocalPort();
        }
        assertThrows(ConnectException.class, () -> new SslConnector().connect(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), false, -1, 1000));
    }
}
