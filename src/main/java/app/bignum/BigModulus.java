/*
 * Reduces a BigInteger modulo a long; for example, -3 with modulus 7 gives 4.
 */
package app.bignum;

import java.math.BigInteger;

public final class BigModulus {
    public static int residueOf(long modulus, BigInteger value) {
        // BigInteger.mod throws ArithmeticException unless the modulus is positive, and intValue
        // keeps only the low 32 bits of the residue.
        return value.mod(BigInteger.valueOf(modulus)).intValue();
    }
}
