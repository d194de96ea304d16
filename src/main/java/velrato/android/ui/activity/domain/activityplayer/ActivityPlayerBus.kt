package velrato.android.ui.activity.domain.activityplayer

import velrato.android.common.data.RxBus
import javax.inject.Inject

/** Event bus of the activity player's screens: events posted reach the current subscribers. */
class ActivityPlayerBus @Inject constructor() : RxBus()
