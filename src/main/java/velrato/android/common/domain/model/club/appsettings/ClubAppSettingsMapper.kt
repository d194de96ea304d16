package velrato.android.common.domain.model.club.appsettings

import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettingsMapper
import velrato.android.common.domain.model.club.navigationitem.NavigationItemMapper
import javax.inject.Inject

/**
 * Holds the mappers for the two parts of a club's app settings: its navigation items and its
 * custom home screen settings.
 */
class ClubAppSettingsMapper @Inject constructor() {

    @Inject
    lateinit var navigationItemMapper: NavigationItemMapper

    @Inject
    lateinit var customHomeScreenSettingsMapper: CustomHomeScreenSettingsMapper
}
