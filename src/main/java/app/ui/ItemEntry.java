package app.ui;

import java.awt.Image;

/**
 * An entry that {@link ItemCellRenderer} shows in a list: its information and its icon.
 */
public interface ItemEntry {
    /**
     * The list shows this text and badge, with getIcon beside them.
     */
    ItemInfo getInfo();

    Image getIcon();
}
