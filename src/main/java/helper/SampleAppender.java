package helper;

import java.util.List;

/**
 * Utility holding a single static helper; has no state.
 */
public final class SampleAppender {

    /**
     * Appends the sample to the list and returns the index of the next sample, index + step.
     */
    public static int appendAndAdvance(int sample, List<Integer> samples, int index, int step) {
        samples.add(sample);
        return index + step;
    }
}
