/*
 * Footer panel that slides in from below the screen and back out by animating its top edge. The
 * first layout stores the laid-out top as originalTop and parks the footer at the screen height,
 * just past the bottom edge. Each layout pass reapplies settledTop, so the footer stays where the
 * last animation left it. Slide-up runs from screenHeight to originalTop, and slide-down runs the
 * reverse.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view.footer;

import app.animation.AnimationUpdateHandler;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import velrato.android.virtuagym.presentation.animation.SimpleAnimatorListener;

public class PrideRelFooterContainer extends LinearLayout {

    public static final int DEFAULT_VALUE = 0;
    public int screenHeight;
    public Integer settledTop;
    public int originalTop;

    public PrideRelFooterContainer(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public final ValueAnimator createTopAnimator(int fromTop, int newTop) {

        // The start value is passed in explicitly, so each slide begins from its fixed edge even
        // if the view currently sits elsewhere.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(fromTop, newTop);
        valueAnimator.addUpdateListener(new AnimationUpdateHandler(this));
        valueAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                // The footer is made visible when either slide starts, including slide-down, so
                // after sliding down it is still visible but positioned off screen.
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                settledTop = getTop();
            }
        });

        return valueAnimator;
    }

    public ValueAnimator getSlideDownAnimator() {

        return createTopAnimator(originalTop, screenHeight);
    }

    public ValueAnimator getSlideUpAnimator() {

        return createTopAnimator(screenHeight, originalTop);
    }

    public boolean initialized;

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {

        if (!initialized) {
            screenHeight = getResources().getDisplayMetrics().heightPixels;
            // For example, on a display 1920 pixels high the top is set to 1920, which hides the
            // footer below the visible area until slide-up runs.
            settledTop = screenHeight;
            originalTop = getTop();

            initialized = true;
        }

        setTop(settledTop); // Redraw to the correct position
        super.onLayout(changed, left, top, right, bottom);
    }
}
