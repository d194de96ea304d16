package joining;

/**
 * Utility holding a single static helper; has no state.
 */
public final class ThreeStringConcatenator {

    /**
     * Concatenates the three parts in order; a null part appears as "null".
     */
    public static String concat(String first, String second, String third) {
        return first + second + third;
    }
}
