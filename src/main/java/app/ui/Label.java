/*
 * A member-less interface; FontLabel extends it and PaletteProvider returns it.
 */
package app.ui;

public interface Label {
}
