package velrato.android.common.domain.sync.task.club

import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsDataMapper
import velrato.android.common.domain.db.navigationitem.NavigationItemDataMapper
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettings
import velrato.android.common.domain.model.club.navigationitem.NavigationItem
import velrato.android.common.domain.prefs.ClubPrefsDataMapper
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Writes a club's app settings over the stored ones: its navigation items, and its custom home
 * screen settings in the table and, for the selected club, in the prefs.
 */
class ReplaceClubAppSettings @Inject constructor() {

    @Inject lateinit var customHomeScreenSettingsDataMapper: CustomHomeScreenSettingsDataMapper
    @Inject lateinit var navigationItemDataMapper: NavigationItemDataMapper
    @Inject lateinit var clubPrefsDataMapper: ClubPrefsDataMapper

    suspend fun replace(
        clubId: Long,
        isSelectedClub: Boolean,
        navigationItems: List<NavigationItem>,
        settings: CustomHomeScreenSettings?
    ) {
        navigationItemDataMapper.deleteForClub(clubId).await()
        navigationItemDataMapper.insert(navigationItems).await()
        if (settings != null) {
            customHomeScreenSettingsDataMapper.replace(settings).await()
            if (isSelectedClub) {
                clubPrefsDataMapper.saveHomeScreenSettings(settings)
            }
        }
    }
}
