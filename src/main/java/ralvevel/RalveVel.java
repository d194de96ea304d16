/*
 * Returns (items.hashCode() + seed) * multiplier, wrapping on int overflow.
 */
package ralvevel;

import java.util.List;

public final class RalveVel {

    public static int combineHash(List items, int seed, int multiplier) {
        int hash = items.hashCode() + seed;
       
        return hash * multiplier;
    }
}
