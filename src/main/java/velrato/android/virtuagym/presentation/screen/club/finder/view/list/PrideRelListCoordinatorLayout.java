/*
 * Coordinator layout for the club list that slides between its parent's top edge and just below
 * the screen by animating its own top. On first layout it parks itself at the screen height and
 * attaches PrideRelListLayoutBehaviour to the app bar child, so scroll gestures can move this
 * layout. Each layout pass reapplies settledTop, so the position an animation left it at is kept
 * across relayouts.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view.list;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import velrato.android.virtuagym.presentation.animation.SimpleAnimatorListener;
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R;

public class PrideRelListCoordinatorLayout extends CoordinatorLayout {

    public int screenHeight;
    public Integer settledTop;

    public PrideRelListCoordinatorLayout(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public final ValueAnimator createTopAnimator(int newTop) {

        // Starting from the current top lets an animation begun after a drag continue from the
        // dragged position instead of jumping.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(getTop(), newTop);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // Each frame moves only the top edge; the following onLayout call reapplies
                // settledTop, which this listener does not change.
                setTop((int) animation.getAnimatedValue());
            }
        });
        valueAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {

                // Storing the end position is what lets onLayout restore it; without this, the
                // next layout would jump back to the previously settled top.
                settledTop = getTop();
            }
        });

        return valueAnimator;
    }

    public ValueAnimator getToBottomAnimator() {

        return createTopAnimator(screenHeight);
    }

    public ValueAnimator getToTopAnimator() {

        return createTopAnimator(0);
    }

    public boolean initialized;

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {

        if (!initialized) {
            screenHeight = getResources().getDisplayMetrics().heightPixels;
            // Starts the list below the visible area, so it stays hidden until getToTopAnimator
            // runs.
            settledTop = screenHeight;

            // Manually attach our behaviour to the AppBar
            View view = findViewById(R.id.appbar);
            // The app bar must be a direct child of this CoordinatorLayout, otherwise its params
            // are not CoordinatorLayout.LayoutParams and the cast fails.
            CoordinatorLayout.LayoutParams lp = (LayoutParams) view.getLayoutParams();
            lp.setBehavior(new PrideRelListLayoutBehaviour());
            view.setLayoutParams(lp);

            initialized = true;
        }

        setTop(settledTop); // Redraw to the correct position
        super.onLayout(changed, left, top, right, bottom);
    }
}
