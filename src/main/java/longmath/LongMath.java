/*
 * Computes factor1 * factor2 + a + b in long arithmetic, wrapping silently on overflow.
 */
package longmath;

public final class LongMath {

    public static long multiplyAdd(long factor1, long factor2, long a, long b) {
        
        long result = factor1 * factor2 + a + b;
       
        return result;
    }
}
