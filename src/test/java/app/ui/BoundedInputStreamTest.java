/*
 * Checks BoundedInputStream's limit: reads, skips and available count down to it, and the stream
 * reports its end there. A wrapped stream that ends early is an error, and a negative limit is
 * refused. TrackingInputStream is also checked over a bounded source.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;

import org.junit.jupiter.api.Test;

class BoundedInputStreamTest {
    private static final byte[] ten = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

    @Test
    void readsAndSkipsStopAtLimitWhileAvailableCountsDown() throws IOException {
        // Limit 6 over ten bytes: reading 1 leaves 5, skipping 2 leaves 3, and a 10-byte read gets
        // only 4, 5, 6. After that come -1 and a skip of 0, though the wrapped stream still holds
        // 7 to 10.
        BoundedInputStream in = new BoundedInputStream(new ByteArrayInputStream(ten), 6);
        assertEquals(1, in.read());
        assertEquals(5, in.available());
        assertEquals(2, in.skip(2));
        assertEquals(3, in.remaining());
        byte[] buffer = new byte[10];
        assertEquals(3, in.read(buffer, 0, 10));
        assertArrayEquals(new byte[] {4, 5, 6}, java.util.Arrays.copyOf(buffer, 3));
        assertEquals(0, in.available());
        assertEquals(-1, in.read());
        assertEquals(-1, in.read(buffer, 0, 10));
        assertEquals(0, in.skip(4));
        assertEquals(6, in.getLimit());
    }

    @Test
    void wrappedStreamEndingBeforeLimitIsAnError() throws IOException {
        BoundedInputStream single = new BoundedInputStream(new ByteArrayInputStream(new byte[] {1}), 3);
        assertEquals(1, single.read());
        // One byte of a promised three arrived, so the next single read raises EOFException rather
        // than returning -1.
        assertThrows(EOFException.class, single::read);

        BoundedInputStream block = new BoundedInputStream(new ByteArrayInputStream(new byte[] {1}), 3);
        assertEquals(1, block.read(new byte[3], 0, 3));
        // The block read first returns the 1 byte available; the second read then fails, since
        // EOFException is an IOException.
        assertThrows(IOException.class, () -> block.read(new byte[3], 0, 3));
    }

    @Test
    void negativeLimitIsRefused() {
        assertThrows(IllegalArgumentException.class, () -> new BoundedInputStream(new ByteArrayInputStream(ten), -1));
    }

    @Test
    void trackingStreamReportsPositionAndSizeOfBoundedSource() throws IOException {
        // The size comes from the bound of 8, not the ten bytes wrapped; reading 3 and skipping 2
        // moves the position to 5.
        TrackingInputStream in = new TrackingInputStream(new BoundedInputStream(new ByteArrayInputStream(ten), 8));
        assertEquals(0, in.position());
        assertEquals(8, in.size());
        assertEquals(3, in.read(new byte[3]));
        assertEquals(2, in.skip(2));
        assertEquals(5, in.position());
        assertEquals(8, in.size());
    }
}
