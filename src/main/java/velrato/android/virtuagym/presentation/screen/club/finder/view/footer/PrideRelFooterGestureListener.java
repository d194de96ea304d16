/*
 * Records the action of the latest touch event and the vertical scroll direction for the footer.
 * Returning true from onDown makes the detector go on to report scroll events for the gesture.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view.footer;

import android.view.GestureDetector;
import android.view.MotionEvent;

import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelBus;

public class PrideRelFooterGestureListener extends GestureDetector.SimpleOnGestureListener {

    public PrideRelBus bus = new PrideRelBus();
    public int lastAction;
    public int scrollDirection;

    @Override
    public boolean onDown(MotionEvent e) {
        lastAction = e.getAction();

        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        lastAction = e2.getAction();
        // distanceY is the previous Y minus the current Y. A negative value means the finger moved
        // down and sets direction 0, a positive value sets 1, and zero keeps the previous
        // direction.
        if (distanceY < 0) {
            scrollDirection = 0;
        } else if (distanceY > 0) {
            scrollDirection = 1;
        }

        return true;
    }
}
