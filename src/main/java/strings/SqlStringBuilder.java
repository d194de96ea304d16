package strings;

/**
 * Utility holding a single static helper; has no state.
 */
public final class SqlStringBuilder {

    /**
     * Returns a new builder already holding the given text, ready for further appends.
     */
    public static StringBuilder create(String start) {
        return new StringBuilder(start);
    }
}
