package strings;

/**
 * Utility holding a single static helper; has no state.
 */
public final class StringConcatenator {

    /**
     * Concatenates the two parts; a null part appears as "null".
     */
    public static String concat(String left, String right) {
        return left + right;
    }
}
