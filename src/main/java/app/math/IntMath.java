/*
 * Computes (dividend - minuend * multiplicand) / divisor in int arithmetic.
 */
package app.math;

public final class IntMath {
    public static int computeQuotient(int minuend, int multiplicand, int dividend, int divisor) {
        // Truncates toward zero, so (20 - 2 * 3) / 4 is 3, and a zero divisor throws
        // ArithmeticException.
        return (dividend - minuend * multiplicand) / divisor;
    }
}
