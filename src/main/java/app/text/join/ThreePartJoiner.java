/*
 * Joins three strings with a StringBuilder of preset capacity and returns the result as a String.
 */
package app.text.join;

public final class ThreePartJoiner {
    public static String concatThree(int capacity, String part1, String part2, String part3) {
        return new StringBuilder(capacity).append(part1).append(part2).append(part3).toString();
    }
}
