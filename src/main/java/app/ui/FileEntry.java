package app.ui;

import lombok.Value;

/**
 * One named file of a {@link PageCatalog}: its header and the value of its field.
 */
@Value
public class FileEntry {
    String name;
    String header;
    Object fieldValue;
}
