/*
 * Waits for both the activity sync and the body metric sync to report before calling
 * onSyncFinished.
 */
package velrato.android.virtuagym.presentation.screen.challenge.overview.presenter;

import velrato.android.common.domain.sync.CommonSyncTimestampTracker;
import velrato.android.common.domain.sync.OnSyncFinishedAction;
import velrato.android.common.domain.sync.SyncOptions;

public abstract class ChallengeSyncFinishedAction
  extends OnSyncFinishedAction
{
  public boolean activityFinished;
  public boolean bodyMetricFinished;
  
  // Runs the finished action once both the activity and the body metric sync are done.
  @Override
  public void call(SyncOptions paramSyncOptions)
  {
    if (paramSyncOptions == CommonSyncTimestampTracker.Options.ACTIVITY) {
      activityFinished = true;
    } else if (paramSyncOptions == CommonSyncTimestampTracker.Options.BODYMETRIC) {
      bodyMetricFinished = true;
    }
    // The flags are never reset here. Once both are true, every later call triggers onSyncFinished
    // again, including calls with other options, which change no flag.
    if ((activityFinished) && (bodyMetricFinished)) {
      onSyncFinished();
    }
  }
}
