/*
 * Loads a club's row, fetches its navigation items and custom home screen settings, and hands both
 * with the isSelectedClub flag to ReplaceClubAppSettings.
 */
package velrato.android.common.domain.sync.task.club

import velrato.android.common.domain.api.clubsettings.requester.ClubAppSettingsRequester
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Downloads a club's app settings and writes them over the stored ones.
 */
class ClubAppSettingsSyncTask @Inject constructor() {

    @Inject lateinit var clubRepository: ClubRepository
    @Inject lateinit var requester: ClubAppSettingsRequester
    @Inject lateinit var replaceClubAppSettings: ReplaceClubAppSettings

    suspend fun sync(clubId: Long, isSelectedClub: Boolean) {
        val club = clubRepository.findById(clubId).await()
        // The arguments are evaluated in order, so both requests finish, navigation items first,
        // before replace is called; one failing request leaves the stored settings unchanged.
        replaceClubAppSettings.replace(
            club.id,
            isSelectedClub,
            requester.getNavigationItems(club.id).await(),
            requester.getCustomHomeScreenSettings(club.id).await()
        )
    }
}
