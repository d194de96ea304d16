/*
 * Holds a club as Gson reads it from the v0 API; `ClubRequester` asks for it through
 * `resultListOf`/`resultAs` and passes it to `ClubMapper`. Every field except `enable_priderel` is
 * matched by its own name. The lists and nested objects start filled and the primitives start at
 * zero or false. Because Gson builds these classes through their no-argument constructors, a key
 * the JSON leaves out keeps that starting value, so readers need not check for a missing nested
 * object.
 */
package velrato.android.common.domain.api.club.jsonmodel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import velrato.android.common.data.api.jsonModel.JsonModel;

/**
 * A club as the API (v0) sends it. Field names are the JSON names.
 */
public class ClubV0JsonModel implements JsonModel {

    public int id;
    public long club_id;
    /**
     * Boxed `Long`, so a club without a superclub reads as null, while the primitive `id` and
     * `club_id` read as 0 when absent.
     */
    public Long superclub_id;
    public String url_id;
    public String name;
    public String fb_page;
    public String pro_link;
    public String description;
    public String logo;
    public String print_logo;
    public String domain;
    public String background;
    public String color;
    public String gradient_light;
    public String gradient_dark;
    public String club_info_link;
    public String android_application_id;
    public String ios_app_id;
    public String opening_notes;
    public String country_code;
    public String currency_sign;
    public String street_name;
    public String zipcode;
    public String city;
    public String website;
    public String email;
    public String phone;
    public String accent_color;
    public String formatted_address;
    public String lang;
    public String club_info_cover_image;
    public String affiliate_shop_link;
    /**
     * Primitive, so 0 when the key is missing.
     */
    public int portal_group_id;
    /**
     * Both flags read false when the answer leaves them out.
     */
    public boolean nonfitness;
    public boolean freemium_coaching;
    /**
     * Both lists start empty rather than null, so a club without periods or services still
     * iterates.
     */
    public List<ClubOpeningPeriodJsonModel> opening_periods = new ArrayList<>();
    public List<ClubServiceJsonModel> services = new ArrayList<>();
    /**
     * Starts at the default location, whose coordinates are the text "0".
     */
    public GpsLocationJsonModel gps_location = new GpsLocationJsonModel();
    public CoachAppMembershipJsonModel coach_app_membership = new CoachAppMembershipJsonModel();
    public FeaturesJsonModel features = new FeaturesJsonModel();
    /**
     * Devices and subscriptions start as empty lists.
     */
    public List<String> enabled_devices = new ArrayList<>();
    public List<SubscribedContentJsonModel> subscribed_content = new ArrayList<>();

    /** Latitude and longitude, as decimal text. */
    public static class GpsLocationJsonModel implements JsonModel {
        /**
         * Kept as text, so a reader must parse it; an absent key leaves "0", which parses to 0.0.
         */
        public String lat = "0";
        public String lng = "0";
    }

    /** The club's coach-app membership; an empty type or no clients means none. */
    public static class CoachAppMembershipJsonModel implements JsonModel {
        public String type = "";
        /**
         * 0 when the key is missing, which together with the empty `type` counts as no membership.
         */
        public int max_clients;
    }

    /** Content types another club provides to this one. */
    public static class SubscribedContentJsonModel implements JsonModel {
        /**
         * The id of the club that provides the content, not of this club.
         */
        public long club_id;
        /**
         * Empty when that club provides nothing or the key is absent.
         */
        public List<String> content_types = new ArrayList<>();
    }

    /** The club's feature switches. */
    public static class FeaturesJsonModel implements JsonModel {
        /**
         * Every switch in this class is a primitive boolean, so a feature the answer does not
         * mention is off.
         */
        public boolean enable_qrcodes;
        public boolean enable_community;
        public boolean enable_challenges;
        public boolean enable_progress_tracker;
        public boolean enable_activity_calendar;
        public boolean enable_training;
        public boolean enable_club_plans;
        public boolean enable_platform_plans;
        public boolean enable_plan_creation;
        public boolean enable_custom_homescreen;
        public boolean enable_coaches_coach_all;
        public boolean enable_nutrition;
        public boolean enable_extra_calories;
        /** The club picker (the app's club finder): sent as enable_club_picker. */
        @SerializedName("enable_club_picker")
        public boolean enable_priderel;
        /**
         * These switches keep their JSON names as field names, unlike `enable_priderel` above.
         */
        public boolean enable_touch_app;
        public boolean enable_coach_finder;
        public boolean enable_questionnaires;
        public boolean clients_can_view_credits;
        public boolean enable_administration_module;
        public boolean enable_schedule;
        public boolean enable_custom_goals;
        public boolean feature_club_account_info;
        public boolean enable_habits;
        public boolean hide_app_intake_personal_info;
        public boolean hide_all_gender_options;
        public boolean enable_fitness_on_demand;
        public boolean enable_fitness_on_demand_for_non_pro_users;
        public boolean enable_mindvibe;
        public boolean enable_class_schedule_day_view;
        public boolean enable_video_service;
    }
}
