/*
 * Fills a TimeFrameSelector's timeFrames list with fixed choices built through its
 * TimeFrameFactory: one month, three months, one year and an all-time entry, each with a label and
 * description taken from plural string resources using matching quantities.
 */
package velrato.android.common.presentation.progress.detail.model.graph;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;

import velrato.android.virtuagym.pro.boutiquefitnessstudio.R;

import java.util.List;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TimeFrameSelector_MembersInjector implements MembersInjector<TimeFrameSelector> {
  @Override
  public void injectMembers(TimeFrameSelector instance) {
    throw null;
  }

  // Appends the entries in display order without clearing the list, so each call adds four more.
  // For example, the second entry passes quantity 3 to both plurals and calls getDateRange(2, -3),
  // where the first entry used 1 and -1.
  public static void injectTimeFrames(TimeFrameSelector instance) {
    List<TimeFrame> timeFrames = instance.timeFrames;
    TimeFrameFactory factory = instance.getTimeFrameFactory();
    timeFrames.add(new TimeFrame(factory.getStringProvider().getQuantityString(R.plurals.month, 1, 1), factory.getDateRange(2, -1), factory.getStringProvider().getQuantityString(R.plurals.over_the_last_month, 1, 1)));
    List<TimeFrame> timeFrames1 = instance.timeFrames;
    TimeFrameFactory factory1 = instance.getTimeFrameFactory();
    timeFrames1.add(new TimeFrame(factory1.getStringProvider().getQuantityString(R.plurals.month, 3, 3), factory1.getDateRange(2, -3), factory1.getStringProvider().getQuantityString(R.plurals.over_the_last_month, 3, 3)));
    List<TimeFrame> timeFrames2 = instance.timeFrames;
    TimeFrameFactory factory2 = instance.getTimeFrameFactory();
    timeFrames2.add(new TimeFrame(factory2.getStringProvider().getQuantityString(R.plurals.year, 1, 1), factory2.getDateRange(1, -1), factory2.getStringProvider().getQuantityString(R.plurals.over_the_last_year, 1, 1)));
    instance.timeFrames.add(instance.getTimeFrameFactory().getAllTime());
  }
}
