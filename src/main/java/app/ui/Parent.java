package app.ui;

import lombok.Value;

/**
 * The parent reference of a {@link Coordinate}, as the section it was read from holds it.
 */
@Value
public class Parent {
    ConfigSection section;
}
