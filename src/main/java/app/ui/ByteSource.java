package app.ui;

/**
 * A source of a known number of bytes. Each member has a default through the other pair, so an
 * implementation gives either its limit and what remains, or its position and size.
 */
public interface ByteSource {
    /**
     * Overriding neither pair makes these defaults call each other until StackOverflowError.
     */
    default long getLimit() {
        return size();
    }

    default long remaining() {
        return size() - position();
    }

    default long position() {
        return getLimit() - remaining();
    }

    default long size() {
        return getLimit();
    }
}
