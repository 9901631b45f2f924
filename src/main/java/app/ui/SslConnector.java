/*
 * Opens a TCP socket to a target address and, when asked, wraps it in TLS with host-name checking,
 * returning it as a SocketConnection that release later closes. The socket factory is fixed at
 * construction and is the only state shared across calls; it is the JVM default unless another is
 * passed in. Log and exception messages are rebuilt at run time from stored long values through
 * xorDecode. close frees nothing, so each connection must be released on its own.
 */
package app.ui;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import lombok.NonNull;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Implementación de {@link Connector} que opera sobre SSL/TLS.
 */
@Deprecated
public final class SslConnector implements Connector {
    private static final Logger log = LogManager.getLogger(SslConnector.class);

    /**
     * Closes the connection's socket; a failure to close is logged rather than thrown, so callers
     * can release without handling IOException.
     */
    @Override
    public void release(SocketConnection socketConnection) {
        try {
            socketConnection.getSocket().close();
        } catch (IOException e) {
            log.error(decodeLogMessage(), e);
        }
    }

    @Override
    public SocketConnection connect(InetSocketAddress socketAddress,
                                    boolean secure,
                                    int readTimeoutMillis, int connectTimeoutMillis) throws IOException {
        // Rebuilding the address from host name and port makes InetSocketAddress try a fresh name
        // lookup; if that lookup fails too, the address stays unresolved and connect throws.
        if (socketAddress.isUnresolved()) {
            socketAddress = new InetSocketAddress(socketAddress.getHostName(), socketAddress.getPort());
        }
        Socket socket = new Socket();

        // A value of -1 keeps the socket's default read timeout; any other value, such as 5000,
        // makes a blocked read throw SocketTimeoutException after that many milliseconds.
        if (readTimeoutMillis != -1) {
            socket.setSoTimeout(readTimeoutMillis);
        }

        // With -1, connect gets no timeout of its own and waits as long as the system allows.
        if (connectTimeoutMillis != -1) {
            socket.connect(socketAddress, connectTimeoutMillis);
        } else {
            socket.connect(socketAddress);
        }

        try {
            if (secure) {
                // Layers TLS over the already connected socket, using the host name and port of
                // the target, which the handshake checks against the server's certificate. autoClose
                // is true, so release, closing the TLS socket, also closes the underlying socket.
                SSLSocket sslSocket = (SSLSocket) socketFactory.createSocket(
                        socket, socketAddress.getHostName(), socketAddress.getPort(), true);
                SSLParameters sslParameters = sslSocket.getSSLParameters();
                // Without this setting the SSLSocket checks the certificate chain but not the host
                // name.
                sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
                sslSocket.setSSLParameters(sslParameters);
                socket = sslSocket;
            }
        } catch (IOException e) {
            // If wrapping fails, socket still refers to the plain socket, because it is reassigned
            // only after the parameters are set. Closing that socket frees the connection, and any
            // close failure is attached to the original exception instead of replacing it.
            try {
                socket.close();
            } catch (IOException ioEx) {
                e.addSuppressed(ioEx);
            }
            throw e;
        }

        return new SocketConnection(socket);
    }

    /**
     * The connector holds no resources of its own, so closing it leaves existing connections open.
     */
    @Override
    public void close() {

    }

    /**
     * Turns five longs into 40 bytes and keeps the first 38 as the message for a null factory.
     */
    private static String decodeNullMessage() {
        final long[] data = new long[5];
        data[0] = -4590154416874671655L;
        data[1] = -8836485855020473386L;
        data[2] = -7684511085722603301L;
        data[3] = -8568809697849787181L;
        data[4] = -2290818304606736180L;
        final long key = -2290911023611391809L;
        return new String(Arrays.copyOf(xorDecode(data, key), 38), 0, 38);
    }

    private static String decodeLogMessage() {
        final long[] data = new long[3];
        data[0] = 7660325861465994891L;
        data[1] = 4470920779959203746L;
        data[2] = 2192938321634736318L;
        final long key = 2192854640985528269L;
        return new String(Arrays.copyOf(xorDecode(data, key), 22), 0, 22);
    }

    /**
     * Each long is XOR-ed with the key and split into Long.BYTES bytes, lowest byte first, so
     * three longs give 24 bytes; callers then cut the array to their message length.
     */
    private static byte[] xorDecode(final long[] data, final long key) {
        final byte[] result = new byte[data.length * Long.BYTES];
        for (int i = 0; i < data.length; i++) {
            for (int j = 0; j < Long.BYTES; j++) {
                result[i * Long.BYTES + j] = (byte) (((data[i] ^ key) >> (j * Byte.SIZE)) & 0xFF);
            }
        }
        return result;
    }

    public static int counter;

    private final SSLSocketFactory socketFactory;

    public SslConnector() {
        this((SSLSocketFactory) SSLSocketFactory.getDefault());
    }

    public SslConnector(@NonNull SSLSocketFactory socketFactory) {
        // Rejecting null here means a connector fails at construction rather than on its first
        // secure connect.
        if (socketFactory == null) {
            throw new NullPointerException(decodeNullMessage());
        }
        this.socketFactory = socketFactory;
    }
}
