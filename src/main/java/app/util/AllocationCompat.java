/*
 * Checks whether an Allocation's element type is compatible with a given Element.
 */
package app.util;

import androidx.renderscript.Allocation;
import androidx.renderscript.Element;

public final class AllocationCompat {
    public static boolean isElementCompatible(Allocation allocation, Element element) {
        // Reads the element through the allocation's Type and delegates the check to
        // Element.isCompatible.
        return allocation.getType().getElement().isCompatible(element);
    }
}
