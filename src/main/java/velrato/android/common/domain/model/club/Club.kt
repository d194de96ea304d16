/*
 * A club's profile comes in through the constructor and does not change, while its features,
 * subscribed content, custom home screen settings and external name are set afterwards through
 * mutable properties. Many values are also exposed under second names, some quite unlike the field
 * they read. coordinates parses the "lat,lng" text into numbers on each call.
 */
package velrato.android.common.domain.model.club

import velrato.android.common.domain.api.club.jsonmodel.ClubOpeningPeriodJsonModel
import velrato.android.common.domain.api.club.jsonmodel.ClubServiceJsonModel
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettings
import velrato.android.common.domain.model.club.feature.ClubFeature
import velrato.android.common.domain.model.clubsubscribedcontent.SubscribedContent

/**
 * A club (gym). Colours are ARGB ints; [gpsLocation] is "lat,lng".
 */
class Club(
    val id: Long,
    val superClubId: Long?,
    val urlId: String,
    val name: String,
    val facebookPage: String?,
    val proLink: String?,
    val description: String?,
    val logoUrl: String?,
    val printLogoUrl: String?,
    val domain: String,
    val backgroundLogoUrl: String?,
    val mainColor: Int,
    val gradientLightColor: Int,
    val gradientDarkColor: Int,
    val clubInfoLink: String?,
    val androidApplicationId: String,
    val iOsApplicationId: String,
    val openingHours: List<ClubOpeningPeriodJsonModel>?,
    val hoursNotes: String?,
    val countryCode: String,
    val currencySign: String?,
    val streetName: String,
    val zipCode: String?,
    val city: String?,
    val website: String?,
    val emailAddress: String?,
    val contactPhone: String?,
    val gpsLocation: String,
    val accentColor: Int,
    val clubInfoAddress: String,
    val language: String,
    val clubInfoCoverImageUrl: String?,
    val portalId: Int,
    val services: List<ClubServiceJsonModel>?,
    val affiliateShopLink: String?,
    val isNonFitness: Boolean,
    val isFreemiumCoaching: Boolean,
    val coachMembership: CoachMembership?
) {

    /** The club's features, as parsed from the api or loaded from the database. */
    var features: List<ClubFeature>? = null

    /**
     * Another name for features with no field of its own, so a value set through either name is
     * seen by both.
     */
    var clubFeatureList: List<ClubFeature>?
        get() = features
        set(value) {
            features = value
        }

    /**
     * Starts empty rather than null, so readers need no null check.
     */
    var subscribedContent: List<SubscribedContent> = emptyList()

    var customHomeScreenSettings: CustomHomeScreenSettings? = null

    /** The name the club is known by outside the platform, when it has one. */
    var externalClubname: String? = null

    val facebookUrl: String? get() = facebookPage
    val logoBgUrl: String? get() = backgroundLogoUrl
    val zallaFenAffiliateClubShopLink: String? get() = affiliateShopLink
    /**
     * The colour aliases do not follow their names: primaryColor is the light gradient,
     * secondaryColor the dark gradient and logoBgColor the main colour.
     */
    val primaryColor: Int get() = gradientLightColor
    val secondaryColor: Int get() = gradientDarkColor
    val logoBgColor: Int get() = mainColor
    val portalGroupId: Int get() = portalId
    val isNonFitnessClub: Boolean get() = isNonFitness
    val isFreemiumClub: Boolean get() = isFreemiumCoaching

    /**
     * A null name and an empty name both count as no external name.
     */
    fun usesExternalClubName(): Boolean = !externalClubname.isNullOrEmpty()

    /**
     * The location as (latitude, longitude), or null when [gpsLocation] is not two numbers.
     */
    fun coordinates(): Pair<Double, Double>? {
        val parts = gpsLocation.split(",")
        // Anything but exactly one comma gives null: "52.37,4.89,0" splits into three parts and an
        // empty string into one.
        if (parts.size != 2) {
            return null
        }
        // Trimming accepts "52.37, 4.89"; a part that is not a number, such as "north", gives
        // null.
        val latitude = parts[0].trim().toDoubleOrNull() ?: return null
        val longitude = parts[1].trim().toDoubleOrNull() ?: return null
        return Pair(latitude, longitude)
    }
}
