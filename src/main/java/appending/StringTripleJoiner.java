package appending;

/**
 * Utility holding a single static helper; has no state.
 */
public final class StringTripleJoiner {

    /**
     * Joins the three parts in order, with nothing between them; a null part appears as "null".
     */
    public static String join(String first, String second, String third) {
        return first + second + third;
    }
}
