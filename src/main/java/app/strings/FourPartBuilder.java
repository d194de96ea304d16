/*
 * Joins four strings into a StringBuilder with a preset initial capacity and returns the builder
 * for further appends.
 */
package app.strings;

public final class FourPartBuilder {
    public static StringBuilder concatFour(int capacity, String part1, String part2, String part3, String part4) {
        // The capacity only sizes the buffer at first; longer content still fits, and a negative
        // capacity throws NegativeArraySizeException.
        return new StringBuilder(capacity).append(part1).append(part2).append(part3).append(part4);
    }
}
