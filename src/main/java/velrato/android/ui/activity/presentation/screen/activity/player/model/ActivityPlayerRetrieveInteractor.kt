package velrato.android.ui.activity.presentation.screen.activity.player.model

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfoRepository
import javax.inject.Inject

/** Loads what the activity player plays: the activities with their definitions and instructions. */
class ActivityPlayerRetrieveInteractor @Inject constructor() {

    @Inject
    lateinit var activityInfoRepository: ActivityInfoRepository

    /** The activities in the order of [activityLocalIds]; unknown ids are left out. */
    suspend fun retrieve(activityLocalIds: List<Long>): List<ActivityInfo> =
        activityInfoRepository.findByActivityLocalIds(activityLocalIds, true)
}
