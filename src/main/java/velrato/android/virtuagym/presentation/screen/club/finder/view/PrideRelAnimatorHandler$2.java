/*
 * When its animation ends, scrolls the club list to its first item and sends the app bar a
 * vertical fling through its layout behaviour. These are the same steps applyState performs for
 * state 1.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view;

import android.animation.Animator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import velrato.android.virtuagym.presentation.animation.SimpleAnimatorListener;
import velrato.android.virtuagym.presentation.screen.club.finder.view.list.PrideRelListLayoutBehaviour;
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R;

public class PrideRelAnimatorHandler$2
  extends SimpleAnimatorListener
{
  public final PrideRelAnimatorHandler handler;
  
  public PrideRelAnimatorHandler$2(PrideRelAnimatorHandler paramPrideRelAnimatorHandler)
  {
    handler = paramPrideRelAnimatorHandler;
  }
  
  @Override
  public void onAnimationEnd(Animator paramAnimator)
  {
    AppBarLayout localAppBarLayout = (AppBarLayout)handler.listLayout.findViewById(R.id.appbar);
    RecyclerView localRecyclerView = (RecyclerView)handler.listLayout.findViewById(R.id.club_finder_list);
    // The cast throws if the app bar's behaviour is not a PrideRelListLayoutBehaviour.
    CoordinatorLayout.Behavior localPrideRelListLayoutBehaviour = (PrideRelListLayoutBehaviour)((CoordinatorLayout.LayoutParams)localAppBarLayout.getLayoutParams()).getBehavior();
    localRecyclerView.scrollToPosition(0);
    // The fling velocity grows with the app bar's height. For example, a 200 px app bar gives f1 =
    // -90 and f2 = -1350.
    float f1 = -0.45F * localAppBarLayout.getHeight();
    float f2 = 15.0F * f1;
    // The fling is sent with zero horizontal velocity, a null target view and consumed set to
    // false.
    localPrideRelListLayoutBehaviour.onNestedFling(handler.listLayout, localAppBarLayout, null, 0.0F, f2, false);
  }
}
