/*
 * Returns (key.hashCode() + seed) * factor, wrapping on int overflow; key must not be null.
 */
package textbuilder;

public final class HashCombiner {

    public static int hashCombine(String key, int seed, int factor) {
        int hash = key.hashCode() + seed;
        return hash * factor;
    }
}
