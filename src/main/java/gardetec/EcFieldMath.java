/*
 * Returns value squared plus both addends in a Bouncy Castle field, e.g. 3² + 1 + 2 = 12 before
 * reduction in that field. The inputs are not changed.
 */
package gardetec;

import org.bouncycastle.math.ec.ECFieldElement;

public final class EcFieldMath {

    public static ECFieldElement squareAndAdd(ECFieldElement value, ECFieldElement addend1, ECFieldElement addend2) {
        ECFieldElement squared = value.square();
        ECFieldElement sum = squared.add(addend1);

        return sum.add(addend2);
             
    }
}
