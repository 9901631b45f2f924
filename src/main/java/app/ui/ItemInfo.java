package app.ui;

/**
 * What a list shows of an {@link ItemEntry}: its name and whether a badge, primary or not, goes
 * beside its icon.
 */
public interface ItemInfo {
    String getDisplayName();

    boolean hasBadge();

    /**
     * Tells which badge to draw; matters when hasBadge() is true.
     */
    boolean isPrimaryBadge();
}
