/*
 * Holds the floating action button, moves it vertically by animating its own top edge, and scales
 * it in. The first layout pass records the laid-out top both as the resting position and as the
 * origin for later moves. Every layout pass then reapplies the last settled top, so a position
 * reached by animation is kept across relayouts. The raise and return animators measure from
 * originalTop, which stays zero until that first layout has run.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view.fab;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import priderel.FabAnimationListener;

import com.github.clans.fab.FloatingActionButton;

import velrato.android.virtuagym.presentation.animation.SimpleAnimatorListener;
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R;

public class PrideRelFabContainer extends FrameLayout {

    public static final int DEFAULT_VALUE = 0;
    public FloatingActionButton fab;
    /**
     * Null until the first onLayout assigns it, which happens before setTop unboxes it in the same
     * pass.
     */
    public Integer settledTop;
    public int originalTop;

    public PrideRelFabContainer(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    /**
     * The animation starts from the current top rather than originalTop, so a new move continues
     * from wherever the view is now.
     */
    public final ValueAnimator createTopAnimator(int newTop) {

        ValueAnimator valueAnimator = ValueAnimator.ofInt(getTop(), newTop);
        valueAnimator.addUpdateListener(new FabAnimationListener(this, 0));
        valueAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {

                // Recording the end position is what lets onLayout restore it later.
                settledTop = getTop();
            }
        });

        return valueAnimator;
    }

    /**
     * For example, with originalTop 800 and height 120 the container animates to a top of 680,
     * which lifts it by the given height.
     */
    public ValueAnimator createRaiseAnimator(int height) {

        return createTopAnimator(originalTop - height);
    }

    public ValueAnimator getScaleUpAnimator() {

        ValueAnimator scaleUpAnimator = ValueAnimator.ofFloat(0, 1);
        scaleUpAnimator.addUpdateListener(new FabAnimationListener(this, 1));
        scaleUpAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                // The button is made visible at the start, so the scale-up can be seen from its
                // first frame.
                fab.setVisibility(View.VISIBLE);
            }
        });

        return scaleUpAnimator;
    }

    public ValueAnimator getToOriginal() {

        return createTopAnimator(originalTop);
    }

    public boolean initialized;

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {

        if (!initialized) {
            getResources().getDimensionPixelSize(R.dimen.club_finder_club_item_height);

            fab = this.findViewById(R.id.fab);
            settledTop = getTop();
            getTop();
            originalTop = getTop();

            initialized = true;
        }

        // Without this, a relayout would snap the container back to the top its parent assigns and
        // undo the animated position.
        setTop(settledTop); // Redraw to the correct position
        super.onLayout(changed, left, top, right, bottom);
    }
}
