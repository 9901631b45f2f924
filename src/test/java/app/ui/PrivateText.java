package app.ui;

import java.lang.reflect.Method;

/**
 * Gets a key or name from a class's own private method at run time, as the class itself makes it.
 */
public final class PrivateText {
    private PrivateText() {
    }

    public static String of(Class<?> type, String methodName) {
        try {
            // The method must be static and take no arguments, since it is called with no target
            // and none.
            Method method = type.getDeclaredMethod(methodName);
            method.setAccessible(true);
            return (String) method.invoke(null);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become unchecked so callers can use this in field initialisers
            // and lambdas.
            throw new IllegalStateException(e);
        }
    }
}
