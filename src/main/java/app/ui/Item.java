package app.ui;

import java.util.List;

import lombok.Value;

/**
 * A dependency of a {@link Coordinate}, as the section it was read from holds it.
 */
@Value
public class Item {
    ConfigSection section;

    public static boolean hasAny(List<Item> items) {
        // An empty list gives false; a null list throws NullPointerException.
        return !items.isEmpty();
    }
}
