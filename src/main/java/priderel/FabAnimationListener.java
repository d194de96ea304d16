/*
 * Animator update listener for a PrideRelFabContainer, whose effect depends on kind. Kind 0 moves
 * the container's top edge to each animated value. Any other kind scales the container's fab child
 * on both axes.
 */
package priderel;

import android.animation.ValueAnimator;
import android.widget.FrameLayout;

import velrato.android.virtuagym.presentation.screen.club.finder.view.fab.PrideRelFabContainer;

public final class FabAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    public final PrideRelFabContainer fab;

    public final int kind;

    public FabAnimationListener(PrideRelFabContainer fab, int kind) {
        this.kind = kind;
        this.fab = fab;
       
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
       
        switch (this.kind) {
            case 0: {
              
                FrameLayout frameLayout = this.fab;
                Object animatedValue = animation.getAnimatedValue();
               
                // The animator must produce Integer values, e.g. from ValueAnimator.ofInt; a Float
                // here throws ClassCastException.
                frameLayout.setTop(((Integer) animatedValue).intValue());
                break;
            }
            default: {
              
                PrideRelFabContainer container = this.fab;
                Object animatedValue = animation.getAnimatedValue();
              
                // Needs a Float animator such as ofFloat; a value of 1.0 means natural size.
                Float scale = (Float) animatedValue;
             
                container.fab.setScaleX(scale);
              
                container.fab.setScaleY(scale);
                break;
            }
        }
    }
}
