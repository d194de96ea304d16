/*
 * Builds Club domain objects from two sources: API JSON models (ClubV0JsonModel) and rows of a
 * database cursor. The JSON path, toClub, converts hex color strings to color ints through
 * parseColor. It also assembles the club's feature list through the injected ClubFeatureMapper and
 * flattens subscribed content into SubscribedContent records. The cursor path reads colors as
 * stored ints and decodes opening hours and services from JSON text columns, and it does not
 * assign features or subscribedContent. toClub needs clubFeatureMapper to be injected before it is
 * called.
 */
package velrato.android.common.domain.model.club

import android.database.Cursor
import android.graphics.Color
import android.text.TextUtils

import com.bluelinelabs.logansquare.LoganSquare

import velrato.android.common.data.Mapper
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.domain.api.club.jsonmodel.ClubOpeningPeriodJsonModel
import velrato.android.common.domain.api.club.jsonmodel.ClubServiceJsonModel
import velrato.android.common.domain.api.club.jsonmodel.ClubV0JsonModel
import velrato.android.common.domain.model.club.feature.ClubFeatureMapper
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import velrato.android.common.domain.model.clubsubscribedcontent.ClubSubscribedContentMapper
import velrato.android.common.domain.model.clubsubscribedcontent.SubscribedContent

import java.io.IOException

import javax.inject.Inject

class ClubMapper @Inject
constructor() : Mapper(), Mapper.JsonModelMapper, Mapper.CursorMapper {

    @Inject
    lateinit var clubFeatureMapper: ClubFeatureMapper

    @Inject
    lateinit var clubSubscribedContentMapper: ClubSubscribedContentMapper

    // Each model is cast to ClubV0JsonModel, so a list containing any other JsonModel type throws
    // ClassCastException; the result keeps input order and is presized to the input length.
    override fun fromJsonModels(jsonModels: List<JsonModel>): List<Club> {
        val clubs = ArrayList<Club>(jsonModels.size)
        for (jsonModel in jsonModels) {
            clubs.add(toClub(jsonModel as ClubV0JsonModel))
        }
        return clubs
    }

    override fun fromCursor(cursor: Cursor): Club {
        // Both lists start empty and stay empty when their column is null or empty, or when
        // LoganSquare fails with an IOException, so a bad JSON column does not stop the row from
        // being mapped.
        var openingHours: List<ClubOpeningPeriodJsonModel> = ArrayList()
        var services: List<ClubServiceJsonModel> = ArrayList()
        try {
            val hoursJson = CursorHelper.getString(cursor, "hours")
            if (!TextUtils.isEmpty(hoursJson)) {
                openingHours = LoganSquare.parseList(hoursJson, ClubOpeningPeriodJsonModel::class.java)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        try {
            val servicesJson = CursorHelper.getString(cursor, "services")
            if (!TextUtils.isEmpty(servicesJson)) {
                services = LoganSquare.parseList(servicesJson, ClubServiceJsonModel::class.java)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        val coachMembershipType = CursorHelper.getString(cursor, "coach_membership_type")
        val coachMembershipMaxClients = CursorHelper.getInt(cursor, "coach_membership_max_clients")
        var coachMembership: CoachMembership? = null
        // A coach membership is built only when a non-empty type and a positive client limit are
        // both stored; a stored type with a limit of 0 gives null.
        if (!coachMembershipType.isNullOrEmpty() && coachMembershipMaxClients > 0) {
            coachMembership = CoachMembership(coachMembershipType, coachMembershipMaxClients)
        }

        // Columns read with !! (url_id, name, domain, the two application ids, country_code,
        // street_name, location, formatted_address, lang) throw NullPointerException when null,
        // and the others may be null. Color columns are read as ints that are already parsed,
        // unlike the hex strings on the JSON path.
        return Club(
                id = CursorHelper.getLong(cursor, "id"),
                superClubId = CursorHelper.getLong(cursor, "superclub_id"),
                urlId = CursorHelper.getString(cursor, "url_id")!!,
                name = CursorHelper.getString(cursor, "name")!!,
                facebookPage = CursorHelper.getString(cursor, "facebook_page"),
                proLink = CursorHelper.getString(cursor, "pro_link"),
                description = CursorHelper.getString(cursor, "description"),
                logoUrl = CursorHelper.getString(cursor, "logo"),
                printLogoUrl = CursorHelper.getString(cursor, "print_logo"),
                domain = CursorHelper.getString(cursor, "domain")!!,
                backgroundLogoUrl = CursorHelper.getString(cursor, "logobg"),
                mainColor = CursorHelper.getInt(cursor, "colour"),
                gradientLightColor = CursorHelper.getInt(cursor, "gradient_start"),
                gradientDarkColor = CursorHelper.getInt(cursor, "gradient_end"),
                clubInfoLink = CursorHelper.getString(cursor, "info_link"),
                androidApplicationId = CursorHelper.getString(cursor, "android_application_id")!!,
                iOsApplicationId = CursorHelper.getString(cursor, "ios_app_id")!!,
                hoursNotes = CursorHelper.getString(cursor, "hours_notes"),
                countryCode = CursorHelper.getString(cursor, "country_code")!!,
                currencySign = CursorHelper.getString(cursor, "currency_sign"),
                streetName = CursorHelper.getString(cursor, "street_name")!!,
                zipCode = CursorHelper.getString(cursor, "zipcode"),
                city = CursorHelper.getString(cursor, "city"),
                website = CursorHelper.getString(cursor, "website"),
                emailAddress = CursorHelper.getString(cursor, "email"),
                contactPhone = CursorHelper.getString(cursor, "phone"),
                gpsLocation = CursorHelper.getString(cursor, "location")!!,
                accentColor = CursorHelper.getInt(cursor, "accent_color"),
                clubInfoAddress = CursorHelper.getString(cursor, "formatted_address")!!,
                language = CursorHelper.getString(cursor, "lang")!!,
                clubInfoCoverImageUrl = CursorHelper.getString(cursor, "club_info_cover_image"),
                portalId = CursorHelper.getInt(cursor, "portal_group_id"),
                openingHours = openingHours,
                services = services,
                affiliateShopLink = CursorHelper.getString(cursor, "affiliate_shop_link"),
                isNonFitness = CursorHelper.getBoolean(cursor, "is_nonfitness"),
                isFreemiumCoaching = CursorHelper.getBoolean(cursor, "is_freemium_coaching"),
                coachMembership = coachMembership
        )
    }

    override fun fromJsonModel(model: JsonModel): Club {
        // Same cast as fromJsonModels: any model that is not a ClubV0JsonModel throws
        // ClassCastException.
        return toClub(model as ClubV0JsonModel)
    }

    fun toClub(jsonModel: ClubV0JsonModel): Club {
        // The location is flattened into a single "lat,lng" string, e.g. lat 52.37 and lng 4.89
        // give "52.37,4.89", the same single-string form the cursor path reads from the location
        // column.
        val gpsLocation = "${jsonModel.gps_location.lat},${jsonModel.gps_location.lng}"
        val coachMembershipJsonModel = jsonModel.coach_app_membership
        var coachMembership: CoachMembership? = null
        // Same rule as the cursor path: both a non-empty type and a positive max_clients are
        // needed, otherwise coachMembership stays null.
        if (coachMembershipJsonModel.type.length > 0 && coachMembershipJsonModel.max_clients > 0) {
            coachMembership = CoachMembership(coachMembershipJsonModel.type, coachMembershipJsonModel.max_clients)
        }

        // A null currency sign becomes an empty string here, while the cursor path passes its
        // value through as read.
        val club = Club(
                id = jsonModel.id.toLong(),
                superClubId = jsonModel.superclub_id,
                urlId = jsonModel.url_id,
                name = jsonModel.name,
                facebookPage = jsonModel.fb_page,
                proLink = jsonModel.pro_link,
                description = jsonModel.description,
                logoUrl = jsonModel.logo,
                printLogoUrl = jsonModel.print_logo,
                domain = jsonModel.domain,
                backgroundLogoUrl = jsonModel.background,
                mainColor = parseColor(jsonModel.color),
                gradientLightColor = parseColor(jsonModel.gradient_light),
                gradientDarkColor = parseColor(jsonModel.gradient_dark),
                clubInfoLink = jsonModel.club_info_link,
                androidApplicationId = jsonModel.android_application_id,
                iOsApplicationId = jsonModel.ios_app_id,
                openingHours = jsonModel.opening_periods,
                hoursNotes = jsonModel.opening_notes,
                countryCode = jsonModel.country_code,
                currencySign = jsonModel.currency_sign ?: "",
                streetName = jsonModel.street_name,
                zipCode = jsonModel.zipcode,
                city = jsonModel.city,
                website = jsonModel.website,
                emailAddress = jsonModel.email,
                contactPhone = jsonModel.phone,
                gpsLocation = gpsLocation,
                accentColor = parseColor(jsonModel.accent_color),
                clubInfoAddress = jsonModel.formatted_address,
                language = jsonModel.lang,
                clubInfoCoverImageUrl = jsonModel.club_info_cover_image,
                portalId = jsonModel.portal_group_id,
                services = jsonModel.services,
                affiliateShopLink = jsonModel.affiliate_shop_link,
                isNonFitness = jsonModel.nonfitness,
                coachMembership = coachMembership,
                isFreemiumCoaching = jsonModel.freemium_coaching
        )

        // Every listed option is added with its flag from the features object, so the list holds
        // an entry for each option, whether it is enabled or not.
        val clubFeatures = clubFeatureMapper.ClubFeatureList(jsonModel.id)
        val featureJsonModel = jsonModel.features
        clubFeatures.add(ClubFeatureOption.QR_CODES, featureJsonModel.enable_qrcodes)
        clubFeatures.add(ClubFeatureOption.COMMUNITY, featureJsonModel.enable_community)
        clubFeatures.add(ClubFeatureOption.CHALLENGES, featureJsonModel.enable_challenges)
        clubFeatures.add(ClubFeatureOption.PROGRESS_TRACKER, featureJsonModel.enable_progress_tracker)
        clubFeatures.add(ClubFeatureOption.ACTIVITY_CALENDAR, featureJsonModel.enable_activity_calendar)
        clubFeatures.add(ClubFeatureOption.TRAINING, featureJsonModel.enable_training)
        clubFeatures.add(ClubFeatureOption.CLUB_PLANS, featureJsonModel.enable_club_plans)
        clubFeatures.add(ClubFeatureOption.PLATFORM_PLANS, featureJsonModel.enable_platform_plans)
        clubFeatures.add(ClubFeatureOption.PLAN_CREATION, featureJsonModel.enable_plan_creation)
        clubFeatures.add(ClubFeatureOption.CUSTOM_HOME_SCREEN, featureJsonModel.enable_custom_homescreen)
        clubFeatures.add(ClubFeatureOption.COACHES_COACH_ALL, featureJsonModel.enable_coaches_coach_all)
        clubFeatures.add(ClubFeatureOption.NUTRITION, featureJsonModel.enable_nutrition)
        clubFeatures.add(ClubFeatureOption.EXTRA_CALORIES, featureJsonModel.enable_extra_calories)
        clubFeatures.add(ClubFeatureOption.CLUB_FINDER, featureJsonModel.enable_priderel)
        clubFeatures.add(ClubFeatureOption.TOUCH_APP, featureJsonModel.enable_touch_app)
        clubFeatures.add(ClubFeatureOption.COACH_FINDER, featureJsonModel.enable_coach_finder)
        clubFeatures.add(ClubFeatureOption.QUESTIONNAIRES, featureJsonModel.enable_questionnaires)
        clubFeatures.add(ClubFeatureOption.VIEW_CREDITS, featureJsonModel.clients_can_view_credits)
        clubFeatures.add(ClubFeatureOption.ADMINISTRATION_MODULE, featureJsonModel.enable_administration_module)
        clubFeatures.add(ClubFeatureOption.SCHEDULE, featureJsonModel.enable_schedule)
        clubFeatures.add(ClubFeatureOption.CUSTOM_GOALS, featureJsonModel.enable_custom_goals)
        clubFeatures.add(ClubFeatureOption.ACCOUNT_INFO, featureJsonModel.feature_club_account_info)
        clubFeatures.add(ClubFeatureOption.HABITS, featureJsonModel.enable_habits)
        // This option is the inverse of its JSON flag: hide_app_intake_personal_info set to true
        // adds APP_INTAKE_PERSONAL_INFO as false.
        clubFeatures.add(ClubFeatureOption.APP_INTAKE_PERSONAL_INFO, !featureJsonModel.hide_app_intake_personal_info)
        clubFeatures.add(ClubFeatureOption.HIDE_GENDER, featureJsonModel.hide_all_gender_options)
        clubFeatures.add(ClubFeatureOption.FITNESS_ON_DEMAND, featureJsonModel.enable_fitness_on_demand)
        clubFeatures.add(ClubFeatureOption.FITNESS_ON_DEMAND_FOR_NON_PRO_USERS, featureJsonModel.enable_fitness_on_demand_for_non_pro_users)
        clubFeatures.add(ClubFeatureOption.MINDVIBE, featureJsonModel.enable_mindvibe)
        clubFeatures.add(ClubFeatureOption.CLASS_SCHEDULE_DAY_VIEW, featureJsonModel.enable_class_schedule_day_view)
        clubFeatures.add(ClubFeatureOption.VIDEO_WORKOUTS, featureJsonModel.enable_video_service)

        val enabledDevices = jsonModel.enabled_devices
        // Each device option is true only when enabled_devices contains its identifier. For
        // example, a list holding only "neo_health_go" gives ONYX false, GO true and PULSE false,
        // and an empty list gives all three false.
        if (!enabledDevices.isEmpty()) {
            clubFeatures.add(ClubFeatureOption.NEO_HEALTH_ONYX, enabledDevices.contains("neo_health_onyx"))
            clubFeatures.add(ClubFeatureOption.NEO_HEALTH_GO, enabledDevices.contains("neo_health_go"))
            clubFeatures.add(ClubFeatureOption.NEO_HEALTH_PULSE, enabledDevices.contains("neo_health_pulse"))
        } else {
            clubFeatures.add(ClubFeatureOption.NEO_HEALTH_ONYX, false)
            clubFeatures.add(ClubFeatureOption.NEO_HEALTH_GO, false)
            clubFeatures.add(ClubFeatureOption.NEO_HEALTH_PULSE, false)
        }

        club.features = clubFeatures

        val subscribed_content_json_models = jsonModel.subscribed_content
        // Captured before the loop because inside the lambda the name jsonModel is shadowed by
        // each subscribed-content entry, so jsonModel.club_id below refers to that entry, not to
        // this club.
        val featuredID = jsonModel.id.toLong()
        val subscribedContents = ArrayList<SubscribedContent>()

        // One record is produced per pair of entry and content type, each pairing this club's id
        // with the entry's club_id. For example, two entries with three and one content types give
        // four records, and an entry with no types adds none.
        subscribed_content_json_models
                .forEach { jsonModel ->
                    jsonModel.content_types
                            .forEach { type ->
                                val subscribedContent = SubscribedContent(featuredID, jsonModel.club_id, type)
                                subscribedContents.add(subscribedContent)
                            }
                }

        club.subscribedContent = subscribedContents
        return club
    }

    fun parseColor(hex: String?): Int {
        // Fallback returned for any failure, including a null input, which the !! below turns into
        // a NullPointerException that the catch absorbs.
        val defaultColor = -0x1000000
        try {
            var colorizedValue = hex!!
            // A three-character value is repeated as a whole: "f0a" becomes "f0af0a" and then
            // "#f0af0a".
            if (colorizedValue.length == 3) {
                colorizedValue += colorizedValue
            }
            // A missing # is added so that bare hex like "ff8800" is accepted. Color.parseColor
            // throws IllegalArgumentException for text it cannot read, which also ends in the
            // fallback.
            if (!colorizedValue.startsWith("#")) {
                colorizedValue = "#" + colorizedValue
            }
            return Color.parseColor(colorizedValue)
        } catch (e: Exception) {
            // Parsing error.
            return defaultColor
        }

    }
}
