/*
 * An injection contract with eight inject overloads, one for each view or view holder class of the
 * activity UI module. InjectorActivityUI.from(view) returns it, and the caller's static type
 * chooses the overload, so a new view class needs its own method here.
 */
package velrato.android.ui.activity.injection.component;

import velrato.android.ui.activity.presentation.screen.activity.detail.view.ActivityDetailHistoryView;
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsActivityItemViewHolder;
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityHistoryGraphItemViewHolder;
import velrato.android.ui.activity.presentation.screen.activity.history.view.list.ActivityHistoryListItemViewHolder;
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolder;
import velrato.android.ui.activity.presentation.widget.activity.strength.ActivityStrengthDataView;
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.view.ActivityCalendarDayViewHolder;
import velrato.android.ui.activity.presentation.widget.video.activity.view.ActivityVideoView;

/** Injects the activity UI module's views and view holders; the app's view component serves it. */
public interface ActivityUIViewComponent {
  /**
   * Overloads resolve at compile time, so an instance passed as a supertype reaches the overload
   * for that supertype, if one exists, and not the one for its own class.
   */
  void inject(TrainingDetailsActivityItemViewHolder viewHolder);

  void inject(ActivityListItemViewHolder viewHolder);

  void inject(ActivityHistoryGraphItemViewHolder viewHolder);

  void inject(ActivityHistoryListItemViewHolder viewHolder);

  void inject(ActivityCalendarDayViewHolder viewHolder);

  void inject(ActivityStrengthDataView viewHolder);

  void inject(ActivityVideoView viewHolder);

  void inject(ActivityDetailHistoryView viewHolder);
}
