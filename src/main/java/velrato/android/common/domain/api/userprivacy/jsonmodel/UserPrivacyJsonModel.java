/*
 * Gson fills each int from the JSON key named in its @SerializedName, and a key missing from the
 * answer leaves that field at 0. The values are kept as sent, with no check of their range.
 */
package velrato.android.common.domain.api.userprivacy.jsonmodel;

import com.google.gson.annotations.SerializedName;

import velrato.android.common.data.api.jsonModel.JsonModel;

/**
 * The user's privacy settings: for each part of the profile, the id of who may see it.
 */
public class UserPrivacyJsonModel implements JsonModel {

    @SerializedName("visible_name")
    public int visibleName;

    @SerializedName("fit_profile")
    public int fitProfile;

    @SerializedName("post_and_follow")
    public int postAndFollow;

    @SerializedName("progress_pictures")
    public int progressPictures;

    @SerializedName("nutrition_updates_awards")
    public int nutritionUpdatesAwards;

    @SerializedName("achievements_challenges")
    public int achievementsChallenges;

    @SerializedName("followers")
    public int followers;

    @SerializedName("activities")
    public int activities;

    @SerializedName("leaderboard")
    public int leaderboard;
}
