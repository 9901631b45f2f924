package app.ui;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list of texts kept as one value of a {@link ConfigSection}.
 */
public final class StringList extends ArrayList<String> {
    public StringList(Collection<String> texts) {
        // The texts are copied, so later changes to the source are not seen.
        super(texts);
    }
}
