/*
 * Builds a new AnimatorSet with a preset duration; a negative duration makes setDuration throw
 * IllegalArgumentException.
 */
package app.animation2;

import android.animation.AnimatorSet;

public final class AnimatorSets {
    public static AnimatorSet createAnimatorSet(long duration) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(duration);
        return animatorSet;
    }
}
