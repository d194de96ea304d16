/*
 * Shared handler that animates the club finder between numbered states kept by
 * PrideRelStateHandler. applyState reads the current and previous states and picks a transition.
 * Each transition plays a 400 ms AnimatorSet over the fab, the two footers, the list and the map.
 * When it ends, StateChangeListener writes the resulting state. The activity and all view fields
 * must be assigned before any animation method runs.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view;

import android.animation.Animator;
import android.animation.AnimatorSet;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import app.animation2.AnimatorSets;
import velrato.android.virtuagym.presentation.animation.SimpleAnimatorListener;
import velrato.android.virtuagym.presentation.screen.club.finder.view.fab.PrideRelFabContainer;
import velrato.android.virtuagym.presentation.screen.club.finder.view.footer.PrideRelFooterContainer;
import velrato.android.virtuagym.presentation.screen.club.finder.view.list.PrideRelListCoordinatorLayout;
import velrato.android.virtuagym.presentation.screen.club.finder.view.list.PrideRelListLayoutBehaviour;
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R;

import app.animation2.AnimatorSets;

public class PrideRelAnimatorHandler
{
  /**
   * Created on the first getInstance call and reused afterwards, so the view fields set on it
   * persist between calls.
   */
  public static PrideRelAnimatorHandler instance;
  public PrideRelActivity activity;
  public PrideRelFabContainer fabContainer;
  public PrideRelListCoordinatorLayout listLayout;
  public PrideRelFooterContainer primaryFooter;
  public PrideRelFooterContainer secondaryFooter;
  
  public static PrideRelAnimatorHandler getInstance()
  {
    if (instance == null) {
      instance = new PrideRelAnimatorHandler();
    }
    return instance;
  }
  
  public void applyState()
  {
    int i = PrideRelStateHandler.getInstance().state;
    int j = PrideRelStateHandler.getInstance().getPreviousState();
    // State 1 flings the list and sets 2 right away. State 3 animates to the top. State 4 goes to
    // the top if the previous state was 2, and otherwise to the footer. State 2 and any other
    // value do nothing. For example, state 4 after state 2 runs animateToTop, which ends by
    // setting state 2.
    switch (i)
    {
    case 1: 
      break;
    case 3: 
      animateToTop();
      return;
    case 4: 
      if (j == 2)
      {
        animateToTop();
        return;
      }
      animateToFooter();
      return;
    case 2: 
    default: 
      return;
    }
    // Fling the app bar up so the list is shown from its first item.
    AppBarLayout localAppBarLayout = (AppBarLayout)listLayout.findViewById(R.id.appbar);
    RecyclerView localRecyclerView = (RecyclerView)listLayout.findViewById(R.id.club_finder_list);
    CoordinatorLayout.Behavior localBehavior = (PrideRelListLayoutBehaviour)((CoordinatorLayout.LayoutParams)localAppBarLayout.getLayoutParams()).getBehavior();
    localRecyclerView.scrollToPosition(0);
    float f2 = -0.45F * localAppBarLayout.getHeight();
    localBehavior.onNestedFling(listLayout, localAppBarLayout, null, 0.0F, 15.0F * f2, false);
    // Unlike the animated paths, this state change happens at once, not at the end of an
    // animation.
    PrideRelStateHandler.getInstance().setState(2);
  }
  
  /**
   * The finder's first state once clubs are loaded: the footer with the club list comes up and
   * the fab rises above it.
   */
  public void showInitialViews()
  {
    AnimatorSet localAnimatorSet = AnimatorSets.createAnimatorSet(400L);
    int i = primaryFooter.getMeasuredHeight();
    // The fab is raised by the footer's measured height so it sits above the footer. Before the
    // footer has been measured that height is 0 and the fab does not move.
    localAnimatorSet.playTogether(new Animator[] { fabContainer.createRaiseAnimator(i), primaryFooter.getSlideUpAnimator() });
    // State 3 is written only when the set ends, so applyState calls during the 400 ms still see
    // the earlier state.
    localAnimatorSet.addListener(new StateChangeListener(3));
    localAnimatorSet.start();
  }

  public void animateToFooter()
  {
    AnimatorSet localAnimatorSet = AnimatorSets.createAnimatorSet(400L);
    int i = primaryFooter.getMeasuredHeight();
    // Swaps footers: the secondary footer slides down while the primary one slides up and the fab
    // rises to the primary footer's height.
    localAnimatorSet.playTogether(new Animator[] { fabContainer.createRaiseAnimator(i), secondaryFooter.getSlideDownAnimator(), primaryFooter.getSlideUpAnimator() });
    localAnimatorSet.addListener(new StateChangeListener(3));
    localAnimatorSet.start();
  }
  
  public void animateToBottom()
  {
    AnimatorSet localAnimatorSet = AnimatorSets.createAnimatorSet(400L);
    // Animators added with play and no ordering calls start together with those added by
    // playTogether.
    localAnimatorSet.play(listLayout.getToBottomAnimator());
    localAnimatorSet.play(activity.createMapSlideAnimator(activity.getPeekOffsetPixels()));
    int i;
    // A selected map marker decides which footer comes up, which footer height the fab rises by,
    // and the final state: 4 with the secondary footer, otherwise 3 with the primary footer.
    if (activity.hasSelectedMarker())
    {
      i = secondaryFooter.getMeasuredHeight();
      localAnimatorSet.playTogether(new Animator[] { secondaryFooter.getSlideUpAnimator(), fabContainer.createRaiseAnimator(i) });
      localAnimatorSet.addListener(new StateChangeListener(4));
    }
    else
    {
      i = primaryFooter.getMeasuredHeight();
      localAnimatorSet.playTogether(new Animator[] { primaryFooter.getSlideUpAnimator(), fabContainer.createRaiseAnimator(i) });
      localAnimatorSet.addListener(new StateChangeListener(3));
    }
    localAnimatorSet.start();
  }
  
  public void animateToTop()
  {
    AnimatorSet localAnimatorSet = AnimatorSets.createAnimatorSet(400L);
    localAnimatorSet.playTogether(new Animator[] { listLayout.getToTopAnimator(), activity.createMapSlideDownAnimator() });
    if (activity.hasSelectedMarker()) {
      // Whichever footer is showing slides down, and the fab returns to its original position.
      localAnimatorSet.playTogether(new Animator[] { secondaryFooter.getSlideDownAnimator(), fabContainer.getToOriginal() });
    } else {
      localAnimatorSet.playTogether(new Animator[] { primaryFooter.getSlideDownAnimator(), fabContainer.getToOriginal() });
    }
    localAnimatorSet.addListener(new StateChangeListener(2));
    localAnimatorSet.start();
  }
  
  public class StateChangeListener
    extends SimpleAnimatorListener
  {
    /**
     * The state written when the animation this listener is attached to ends.
     */
    public int state;
    
    public StateChangeListener(int paramInt)
    {
      state = paramInt;
    }
    
    @Override
    public void onAnimationEnd(Animator paramAnimator)
    {
      // Android also calls onAnimationEnd after a cancel, so the target state is written even when
      // the set is cut short.
      PrideRelStateHandler.getInstance().setState(state);
    }
  }
}
