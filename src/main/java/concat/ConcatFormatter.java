/*
 * Joins two strings, each followed by an int, e.g. ("a", 1, "b", 2) gives a1b2.
 */
package concat;

public final class ConcatFormatter {

    public static String concatMixed(String first, int firstNum, String second, int secondNum) {
      
        return first + firstNum + second + secondNum;
        
    }
}
