package app.ui;

/**
 * The services a user can sign in with.
 */
public enum AuthProvider {
    /**
     * Api sends each constant's name() as written, such as "VK".
     */
    VK,
    TELEGRAM
}
