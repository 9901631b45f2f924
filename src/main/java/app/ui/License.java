package app.ui;

import lombok.Value;

/**
 * The licence of a {@link Coordinate}, as the section it was read from holds it.
 */
@Value
public class License {
    ConfigSection section;
}
