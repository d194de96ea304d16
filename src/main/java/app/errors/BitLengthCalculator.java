/*
 * Returns (bit length + offset) / divisor, truncated; e.g. 255, 7, 8 gives 1.
 */
package app.errors;

import java.math.BigInteger;

public final class BitLengthCalculator {

    public static int chunkCount(BigInteger value, int offset, int divisor) {
        return (value.bitLength() + offset) / divisor;
    }
}
