package app.ui;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * Opciones asociadas a un {@link ConfigSection}: un delimitador (por defecto '.')
 * y un flag de activación (por defecto desactivado).
 */
@Deprecated
@Setter
@Getter
@Accessors(chain = true)
public class Options {
    private char delimiter;
    private boolean enabled;
    private final ConfigSection owner;

    /**
     * Defaults: the delimiter is '.' and the options start disabled. The owner is fixed for the
     * life of the object.
     */
    protected Options(final ConfigSection owner) {
        this.delimiter = '.';
        this.enabled = false;
        this.owner = owner;
    }

    public static int guard;
}
