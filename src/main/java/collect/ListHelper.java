package collect;

import java.util.List;

/**
 * Utility holding a single static helper; has no state.
 */
public final class ListHelper {

    /**
     * Adds value to the end of list and returns the next index, index + step, for a loop that
     * walks a byte array.
     */
    public static int addAndAdvance(int value, List<Integer> list, int index, int step) {
        list.add(value);
        return index + step;
    }
}
