package velrato.android.virtuagym.presentation.animation;

import android.animation.AnimatorListenerAdapter;

/**
 * Base for animator listeners that only care about some of the callbacks: every callback does
 * nothing unless overridden.
 */
public abstract class SimpleAnimatorListener extends AnimatorListenerAdapter {
}
