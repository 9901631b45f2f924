package app.ui;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * Reads the images that ship with the launcher.
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    /**
     * The name is a class-path resource as {@link ResourceLoader2#openResource} takes it; a missing
     * one fails there, naming it.
     */
    public static BufferedImage load(String name) {
        // Try-with-resources closes the stream even when decoding fails.
        try (InputStream in = ResourceLoader2.openResource(name)) {
            // ImageIO.read returns null, without throwing, when no reader knows the format.
            return ImageIO.read(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
