/*
 * Persists the chosen club into the app's preference store. saveClub first clears the previous
 * primary club. It then writes ids, non-empty strings, colours, flags, one boolean per recognised
 * feature, coach membership fields when present and home-screen settings when loaded.
 * putNonEmptyString and putBoolean are the shared write helpers, and saveHomeScreenSettings writes
 * the home-screen part.
 */
package velrato.android.common.domain.prefs

import android.text.TextUtils
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettings
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import javax.inject.Inject

open class ClubPrefsDataMapper @Inject constructor() : IClubPrefsDataMapper {

    /**
     * Precondition: club.clubFeatureList must be set, because the feature loop dereferences it
     * with !! and throws on null. SwitchClub assigns it before calling this.
     */
    override fun saveClub(club: Club) {
        // Called before any write, so whatever it clears cannot remove the values stored below.
        VelratoAppBase.clearPrimaryClub()
        VelratoAppBase.prefs.putLong("profile.primary_club", club.id)

        // Copied to a local so the null check smart-casts; with no super club the key is not
        // written at all.
        val superClubId = club.superClubId
        if (superClubId != null) {
            VelratoAppBase.prefs.putLong("primary_club.superclub_id", superClubId)
        }

        // Null or empty strings are skipped rather than stored; for example, a null facebookUrl
        // writes nothing for primary_club.facebook_url.
        putNonEmptyString("primary_club.name", club.name)
        putNonEmptyString("primary_club.domain", club.domain)
        putNonEmptyString("primary_club.facebook_url", club.facebookUrl)
        putNonEmptyString("primary_club.pro_link", club.proLink)
        putNonEmptyString("primary_club.logo", club.logoUrl)
        putNonEmptyString("primary_club.logo_bg", club.logoBgUrl)
        putNonEmptyString("primary_club.android_application_id", club.androidApplicationId)
        putNonEmptyString("primary_club.neo_health_affiliate_club_shop_link", club.zallaFenAffiliateClubShopLink)
        putNonEmptyString("primary_club.language", club.language)
        putNonEmptyString("primary_club.country_code", club.countryCode)
        putNonEmptyString("primary_club.currency_sign", club.currencySign)

        // Colour and group ints are written unconditionally, including zero values.
        VelratoAppBase.prefs.putInt("primary_club.gradient_start", club.primaryColor)
        VelratoAppBase.prefs.putInt("primary_club.gradient_end", club.secondaryColor)
        VelratoAppBase.prefs.putInt("primary_club.accent_color", club.accentColor)
        VelratoAppBase.prefs.putInt("primary_club.colour", club.logoBgColor)
        VelratoAppBase.prefs.putInt("primary_club.portal_group_id", club.portalGroupId)

        VelratoAppBase.prefs.putBoolean("primary_club.is_nonfitness", club.isNonFitnessClub)
        VelratoAppBase.prefs.putBoolean("primary_club.is_freemium_coaching", club.isFreemiumClub)

        // Only features present in the list are written here; this loop does not touch keys for
        // features absent from the list.
        for (clubFeature in club.clubFeatureList!!) {
            // Several keys differ from their option names. CLUB_FINDER writes
            // feature.enable_club_picker, VIEW_CREDITS writes feature.clients_can_view_credits and
            // HIDE_GENDER writes feature.hide_all_gender_options. Options with no branch fall to
            // else and store nothing.
            when (clubFeature.clubFeatureOption) {
                ClubFeatureOption.QR_CODES -> putBoolean("feature.enable_qrcodes", clubFeature.isEnabled)
                ClubFeatureOption.COMMUNITY -> putBoolean("feature.enable_community", clubFeature.isEnabled)
                ClubFeatureOption.CHALLENGES -> putBoolean("feature.enable_challenges", clubFeature.isEnabled)
                ClubFeatureOption.PROGRESS_TRACKER -> putBoolean("feature.enable_progress_tracker", clubFeature.isEnabled)
                ClubFeatureOption.TRAINING -> putBoolean("feature.enable_training", clubFeature.isEnabled)
                ClubFeatureOption.PLAN_CREATION -> putBoolean("feature.enable_plan_creation", clubFeature.isEnabled)
                ClubFeatureOption.PLATFORM_PLANS -> putBoolean("feature.enable_platform_plans", clubFeature.isEnabled)
                ClubFeatureOption.CLUB_PLANS -> putBoolean("feature.enable_club_plans", clubFeature.isEnabled)
                ClubFeatureOption.CUSTOM_HOME_SCREEN -> putBoolean("feature.enable_custom_homescreen", clubFeature.isEnabled)
                ClubFeatureOption.COACHES_COACH_ALL -> putBoolean("feature.enable_coaches_coach_all_clients", clubFeature.isEnabled)
                ClubFeatureOption.NUTRITION -> putBoolean("feature.enable_nutrition", clubFeature.isEnabled)
                ClubFeatureOption.NEO_HEALTH_ONYX -> putBoolean("feature.enable_neo_health_onyx", clubFeature.isEnabled)
                ClubFeatureOption.NEO_HEALTH_GO -> putBoolean("feature.enable_neo_health_go", clubFeature.isEnabled)
                ClubFeatureOption.NEO_HEALTH_PULSE -> putBoolean("feature.enable_neo_health_pulse", clubFeature.isEnabled)
                ClubFeatureOption.CLUB_FINDER -> putBoolean("feature.enable_club_picker", clubFeature.isEnabled)
                ClubFeatureOption.ACTIVITY_CALENDAR -> putBoolean("feature.enable_activity_calendar", clubFeature.isEnabled)
                ClubFeatureOption.TOUCH_APP -> putBoolean("feature.enable_touch_app", clubFeature.isEnabled)
                ClubFeatureOption.COACH_FINDER -> putBoolean("feature.enable_coach_finder", clubFeature.isEnabled)
                ClubFeatureOption.QUESTIONNAIRES -> putBoolean("feature.enable_questionnaires", clubFeature.isEnabled)
                ClubFeatureOption.VIEW_CREDITS -> putBoolean("feature.clients_can_view_credits", clubFeature.isEnabled)
                ClubFeatureOption.ADMINISTRATION_MODULE -> putBoolean("feature.enable_administration_module", clubFeature.isEnabled)
                ClubFeatureOption.SCHEDULE -> putBoolean("feature.enable_schedule", clubFeature.isEnabled)
                ClubFeatureOption.CUSTOM_GOALS -> putBoolean("feature.enable_custom_goals", clubFeature.isEnabled)
                ClubFeatureOption.ACCOUNT_INFO -> putBoolean("feature.enable_club_account_info", clubFeature.isEnabled)
                ClubFeatureOption.HABITS -> putBoolean("feature.enable_habits", clubFeature.isEnabled)
                ClubFeatureOption.APP_INTAKE_PERSONAL_INFO -> putBoolean("feature.enable_app_intake_personal_info", clubFeature.isEnabled)
                ClubFeatureOption.HIDE_GENDER -> putBoolean("feature.hide_all_gender_options", clubFeature.isEnabled)
                ClubFeatureOption.FITNESS_ON_DEMAND -> putBoolean("feature.enable_fitness_on_demand", clubFeature.isEnabled)
                ClubFeatureOption.FITNESS_ON_DEMAND_FOR_NON_PRO_USERS -> putBoolean("feature.enable_fitness_on_demand_for_non_pro_users", clubFeature.isEnabled)
                ClubFeatureOption.VIDEO_WORKOUTS -> putBoolean("feature.enable_video_workouts", clubFeature.isEnabled)
                ClubFeatureOption.MINDVIBE -> putBoolean("feature.enable_mindvibe", clubFeature.isEnabled)
                ClubFeatureOption.CLASS_SCHEDULE_DAY_VIEW -> putBoolean("feature.enable_schedule_day_view", clubFeature.isEnabled)
                else -> {
                }
            }
        }

        // Only modify these if the club has a coach_app_membership_type assigned
        val coachMembership = club.coachMembership

        // Stores the membership type string, the tier as the simple name of the membership's type
        // class, and the client limit. With no membership these three keys are not written.
        if (coachMembership != null) {
            VelratoAppBase.prefs.putString("primary_club.coach_app_membership_type", club.coachMembership!!.coachMembershipType)
            VelratoAppBase.prefs.putString("primary_club.coach_app_membership_tier", club.coachMembership!!.type.simpleName)
            VelratoAppBase.prefs.putInt("primary_club.coach_app_membership_max_clients", club.coachMembership!!.maxClients)
        }

        // If the customHomeScreenSettings are not loaded, nothing happens, but when they are loaded they are saved to preferences.
        val settings = club.customHomeScreenSettings
        // Settings are null when SwitchClub skipped loading them or the club has no settings row;
        // in that case no home-screen key is written.
        if (settings != null) {
            saveHomeScreenSettings(settings)
        }
    }

    /**
     * TextUtils.isEmpty is true for both null and zero-length values, so the !! below only runs on
     * a non-null string.
     */
    fun putNonEmptyString(key: String, value: String?) {
        if (!TextUtils.isEmpty(value)) {
            VelratoAppBase.prefs.putString(key, value!!)
        }
    }

    /**
     * Open, so a subclass can change how feature flags are stored. Only the feature loop goes
     * through it; the other boolean writes call prefs directly.
     */
    open fun putBoolean(key: String, value: Boolean) {
        VelratoAppBase.prefs.putBoolean(key, value)
    }

    /**
     * Public, so it can be called on its own; saveClub calls it last, after all club and feature
     * keys.
     */
    fun saveHomeScreenSettings(settings: CustomHomeScreenSettings) {
        putNonEmptyString("primary_club.homescreen_background_color", settings.backgroundColor)
        putNonEmptyString("primary_club.horizontal_text_alignment", settings.horizontalTextAlignment)
        VelratoAppBase.prefs.putBoolean("primary_club.text_shadow_enabled", settings.textShadowEnabled)
        VelratoAppBase.prefs.putInt("primary_club.items_per_row", settings.itemsPerRow)
        putNonEmptyString("primary_club.homescreen_items_shape", settings.tileShape)
        // A null headerBackground is stored as an empty string, so this key is always overwritten,
        // unlike the putNonEmptyString keys that skip null.
        VelratoAppBase.prefs.putString("primary_club.header_background_type", settings.headerBackground ?: "")
        VelratoAppBase.prefs.putBoolean("primary_club.use_background_image", settings.useBackgroundImage)
        putNonEmptyString("primary_club.background_image", settings.backgroundImage)
        putNonEmptyString("primary_club.background_overlay_color", settings.backgroundOverlayColor)
        // Written through the SharedPreferences editor with apply(), which commits asynchronously;
        // a null opacity is stored as 1.0.
        VelratoAppBase.prefs.preferences.edit().putFloat("primary_club.background_overlay_opacity", settings.backgroundOverlayOpacity ?: 1.0f).apply()
        putNonEmptyString("primary_club.homescreen_tile_border_color", settings.homescreenTileBorderColor)
    }
}
