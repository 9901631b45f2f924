package app.ui;

/**
 * Gives the font scheme and the colour scheme of a theme.
 */
public interface PaletteProvider {
    /**
     * Returns a Label, so any FontLabel also serves as the font scheme.
     */
    Label getFontScheme();

    ByteString getColorScheme();
}
