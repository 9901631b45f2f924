package app.ui;

import java.awt.Component;
import java.util.Collections;
import java.util.Set;

/**
 * Interfaz que define a los objetos que proveen componentes.
 */
public interface ComponentProvider {
    /**
     * Devuelve un conjunto de componentes; por defecto, vacío.
     *
     * @return el conjunto de componentes
     */
    default Set<Component> getProvidedComponents() {
        // Returns an immutable empty set, so callers must not add to it.
        return Collections.emptySet();
    }
}
