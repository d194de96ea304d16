/*
 * Converts a club JSON model into a ClubDetailItem. The contact section is always built, while
 * opening hours, location and services are built only when the source has data for them. All
 * dependencies are field-injected after construction, so they must be set before toClubDetailItem
 * runs. A colour or coordinate that cannot be parsed is caught: it leaves the colour null or drops
 * the location instead of failing the whole mapping.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.model

import android.graphics.Color
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.club.jsonmodel.ClubV1JsonModel
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.openingperiod.ClubOpeningPeriod
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.domain.url.PlatformUrl
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.screen.club.detail.view.contact.ClubContactItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.location.ClubLocationItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.openinghours.ClubOpeninghoursItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.services.ClubServiceItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.services.ClubServicesItem
import javax.inject.Inject

class ClubDetailItemMapper @Inject constructor() {

    @Inject lateinit var platformUrl: PlatformUrl
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var userMapper: UserMapper
    @Inject lateinit var userDetails: UserDetails

    fun toClubDetailItem(club: ClubV1JsonModel): ClubDetailItem {
        var clubLogo: String? = club.logo

        val printLogoPath = club.print_logo
        // print_logo wins over logo only when it is non-empty; a null or empty print_logo keeps
        // logo.
        if (printLogoPath?.isNotEmpty() == true) {
            clubLogo = club.print_logo
        }

        // A null logo gives a null thumbnail URL rather than a call to the image loader.
        val clubThumbPath = clubLogo?.let { imageLoader.getThumbUrl(it, ImageQualityPath.CLUB_IMAGE_300_120) }

        var color: Int? = null
        try {
            // gradient_light is expected without a leading hash. A value that cannot be parsed,
            // including a null one that becomes "#null", is logged and leaves color null.
            color = Color.parseColor("#" + club.gradient_light)
        } catch (e: Exception) {
            Logger.d("Color : ${club.gradient_light}")
            Logger.b(e)
        }

        // The last flag is true only when scheduling is enabled and this club is the user's
        // current club, matched by userDetails.clubId.
        val clubContactItem = ClubContactItem(club.club_id, club.name, clubThumbPath, color, club.email, club.website, club.phone, club.fb_page, clubFeatures.isScheduleEnabled && userDetails.clubId == club.club_id)

        var clubOpeningHoursItem: ClubOpeninghoursItem? = null
        val openingPeriodsModel = club.opening_periods
        // A null or empty period list gives no opening hours section at all.
        if (!openingPeriodsModel.isNullOrEmpty()) {
            clubOpeningHoursItem = ClubOpeninghoursItem(openingPeriodsModel.map { period -> ClubOpeningPeriod(period.day, period.start, period.end) }.toMutableList(), club.opening_notes)
        }

        var clubLocationItem: ClubLocationItem? = null
        val clubGpsLocation = club.gps_location
        if (clubGpsLocation != null) {
            try {
                clubLocationItem = ClubLocationItem(club.name, club.formatted_address, Pair(clubGpsLocation.lat.toDouble(), clubGpsLocation.lng.toDouble()))
            } catch (e: Exception) {
                // Unparsable coordinates leave the location out
            }
        }

        var clubServicesItem: ClubServicesItem? = null
        val clubServicesModel = club.services
        if (clubServicesModel != null && clubServicesModel.isNotEmpty()) {

            // Each icon path is appended to this prefix; for example, icon "wifi.png" becomes
            // baseUrl + "/images/club_services/wifi.png".
            val imageUrl = platformUrl.baseUrl + "/images/club_services/"
            val clubServiceList = clubServicesModel.map { model -> ClubServiceItem(imageUrl + model.icon, model.text) }
            clubServicesItem = ClubServicesItem(clubServiceList)
        }

        return ClubDetailItem(club.club_id, clubContactItem, clubOpeningHoursItem, clubLocationItem, clubServicesItem)
    }

}
