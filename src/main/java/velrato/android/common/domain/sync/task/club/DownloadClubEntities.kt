package velrato.android.common.domain.sync.task.club

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.sync.SyncStep
import javax.inject.Inject

/**
 * Downloads what belongs to the selected club: its banners, its app settings (only when the club
 * has a custom home screen) and its goals (only when the club has custom goals).
 */
class DownloadClubEntities @Inject constructor() : SyncStep("club entities downloaded") {

    @Inject lateinit var clubBannerSync: ClubBannerSyncTask
    @Inject lateinit var clubAppSettingsSync: ClubAppSettingsSyncTask
    @Inject lateinit var clubGoalSync: ClubGoalSyncTask
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var userDetails: UserDetails

    override suspend fun run() {
        val clubId = userDetails.clubId
        if (clubId <= 0) {
            return
        }
        clubBannerSync.sync(clubId)
        if (clubFeatures.isCustomHomescreenEnabled) {
            clubAppSettingsSync.sync(clubId, true)
        }
        if (clubFeatures.isCustomGoalsEnabled) {
            clubGoalSync.sync(clubId)
        }
    }
}
