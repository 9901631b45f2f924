/*
 * Wraps a Socket and takes its input and output streams once at construction, exposing all three
 * through class-level Lombok getters. A null socket is rejected with a message that decodeText
 * rebuilds from masked longs.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;

import lombok.Getter;
import lombok.NonNull;

@Getter
@Deprecated
public class SocketConnection {
    private final InputStream inputStream;
    private final OutputStream outputStream;
    private final Socket socket;

    public SocketConnection(@NonNull Socket socket) throws IOException {
        if (socket == null) {
            throw new NullPointerException(socketNullText());
        }
        this.socket = socket;
        // Looking up a stream may throw IOException, which propagates out of the constructor, so
        // no half-built instance is returned.
        this.inputStream = socket.getInputStream();
        this.outputStream = socket.getOutputStream();
    }

    private static String socketNullText() {
        return decodeText(new long[] {
                1657952666911174201L,
                1893522015422816569L,
                1321561722874163050L,
                957981647283134758L,
                9088914012190601066L
        }, 9088914202982449482L, 37);
    }

    // Text is stored as XOR-masked longs, read out byte by byte from the low end.
    private static String decodeText(long[] words, long key, int length) {
        byte[] bytes = new byte[words.length * 8];
        for (int i = 0; i < words.length; i++) {
            for (int j = 0; j < 8; j++) {
                bytes[i * 8 + j] = (byte) ((words[i] ^ key) >> j * 8 & 0xffL);
            }
        }
        // The five words give 40 bytes, which are trimmed here to 37 for socketNullText.
        bytes = Arrays.copyOf(bytes, length);
        return new String(bytes, 0, length);
    }
}
