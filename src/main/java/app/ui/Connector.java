package app.ui;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;

public interface Connector extends Closeable {

    /**
     * Counterpart of connect; ends a connection obtained from it.
     */
    void release(SocketConnection connection);

    /**
     * Establece conexión con el destino
     *
     * @param address     dirección de conexión
     * @param secure      flag si la el socket requiere tener un input-stream seguro
     * @param readTimeout timeout para operaciones de lectura
     * @param connectTimeout timeout para establecer conexión
     * @return conexión establecida
     */
    SocketConnection connect(InetSocketAddress address, boolean secure, int readTimeout, int connectTimeout) throws IOException;

    /**
     * Implementations report false unless they override this.
     */
    default boolean isSecure() {
        return false;
    }
}
