package velrato.android.virtuagym.presentation.screen.club.finder.view.list;

import android.animation.AnimatorSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelAnimatorHandler;
import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelStateHandler;
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R;

import org.jetbrains.annotations.NotNull;

import app.animation2.AnimatorSets;

/**
 * App bar behaviour that either lets the header collapse normally or drags the entire list layout
 * down, then finishes the motion on release.
 */
public class PrideRelListLayoutBehaviour extends AppBarLayout.Behavior {

    // 0 when the last vertical scroll delta was negative, 1 when it was positive
    public int scrollDirection;
    // 0 while the header handles scrolling itself, 1 while the whole list layout is moved
    public int scrollState;
    public RecyclerView recyclerView;

    public PrideRelListLayoutBehaviour() {
    }

    /** Read from the list layout's app:layout_behavior. */
    public PrideRelListLayoutBehaviour(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        boolean hasIntercepted;
        AppBarLayout abl = (AppBarLayout) child;

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // On release the touch is intercepted only while the header is partly collapsed, or
            // while the list layout is pulled down from the top.
            boolean isAtTop = abl.getTop() == 0 && parent.getTop() == 0;
            boolean isAtBottom = abl.getTop() == -abl.getHeight() && parent.getTop() == 0;
            hasIntercepted = !isAtTop && !isAtBottom;
        } else {
            hasIntercepted = super.onInterceptTouchEvent(parent, child, ev);
        }

        return hasIntercepted;
    }

    // Flings the header or animates the list layout, depending on the last scroll state and direction
    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        AppBarLayout abl = (AppBarLayout) child;
        final PrideRelAnimatorHandler animatorHandler = PrideRelAnimatorHandler.getInstance();

        if (ev.getAction() == MotionEvent.ACTION_UP && scrollState == 0) {
            final PrideRelStateHandler stateHandler = PrideRelStateHandler.getInstance();

            if (scrollDirection == 0) {
                // Scrolling down flings the header open with 15 times the upward velocity.
                // Example: height 200 gives -(200 * 0.45) * 15 = -1350.
                onNestedFling(parent, abl, null, 0, -(abl.getHeight() * 0.45f) * 15, false);
                stateHandler.setState(2);
            } else if (scrollDirection == 1) {
                // Scrolling up flings the header closed with a velocity of 45% of its height.
                onNestedFling(parent, abl, null, 0, abl.getHeight() * 0.45f, true);
                stateHandler.setState(1);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP && scrollState == 1) {
            if (scrollDirection == 0) {
                animatorHandler.animateToBottom();
            } else if (scrollDirection == 1) {
                // Returns the list to the top over 400 ms and switches to state 2 once the set
                // finishes.
                AnimatorSet set = AnimatorSets.createAnimatorSet(400L);
                set.play(animatorHandler.listLayout.getToTopAnimator());
                set.addListener(animatorHandler.new StateChangeListener(2));
                set.start();
            }
        }

        // The default handling still runs after the custom fling or animation.
        return super.onTouchEvent(parent, abl, ev);
    }

    @Override
    public void onNestedPreScroll(
            @NotNull CoordinatorLayout coordinatorLayout,
            @NotNull AppBarLayout child,
            @NotNull View target,
            int dx,
            int dy,
            @NotNull int[] consumed
    ) {
        // The lookup is lazy because the view tree is only complete once scrolling starts.
        if (recyclerView == null) {
            // We have to fetch the recycler view this way, because the Behaviour gets attached to the AppBar
            recyclerView = coordinatorLayout.findViewById(R.id.club_finder_list);
        }

        if (dy < 0) {
            scrollDirection = 0;
        } else if (dy > 0) {
            scrollDirection = 1;
        }
        /*
         * When the header is fully shown and the layout sits at the top, scrolling with a negative delta moves
         * the whole layout instead. While the layout is moved, the recycler view is stopped from scrolling.
         */
        boolean startScrollingUp = dy < 0 && child.getTop() == 0 && coordinatorLayout.getTop() == 0;
        // Once the layout has been pulled down, every scroll keeps moving it until it is back at
        // the top, whatever the direction.
        boolean alreadyOverScrolled = coordinatorLayout.getTop() > 0;

        if (startScrollingUp || alreadyOverScrolled) {
            scrollState = 1;

            // Subtracting dy moves the layout with the finger. Example: top 50 and dy -10 give 60.
            int newTop = coordinatorLayout.getTop() - dy;
            coordinatorLayout.setTop(newTop >= 0 ? newTop : 0); // Never move above the top

            // Keeps the list content still while the whole layout moves.
            recyclerView.stopScroll();
        } else if (coordinatorLayout.getTop() == 0) {
            scrollState = 0;

            // Default behavior
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        }
    }
}
