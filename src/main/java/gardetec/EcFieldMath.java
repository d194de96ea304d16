package gardetec;

import org.bouncycastle.math.ec.ECFieldElement;

/**
 * Utility holding a single static helper; has no state.
 */
public final class EcFieldMath {

    /**
     * Squares value, then adds both addends; addition order does not change the field result.
     */
    public static ECFieldElement squareAndAdd(ECFieldElement value, ECFieldElement addend1, ECFieldElement addend2) {
        ECFieldElement squared = value.o();
        ECFieldElement sum = squared.a(addend1);

        return sum.a(addend2);
             
    }
}
