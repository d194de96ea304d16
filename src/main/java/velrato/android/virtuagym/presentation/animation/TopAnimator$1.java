/*
 * Listens for ValueAnimator frames and unboxes each animated value as an int, so the animator must
 * produce Integer values or the cast throws ClassCastException.
 */
package velrato.android.virtuagym.presentation.animation;

import android.animation.ValueAnimator;

public class TopAnimator$1
  implements ValueAnimator.AnimatorUpdateListener
{
  @Override
  public void onAnimationUpdate(ValueAnimator paramValueAnimator)
  {
    ((Integer)paramValueAnimator.getAnimatedValue()).intValue();
    throw null;
  }
}
