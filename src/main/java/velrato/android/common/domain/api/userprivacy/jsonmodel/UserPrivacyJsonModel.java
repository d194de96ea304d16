package velrato.android.common.domain.api.userprivacy.jsonmodel;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import velrato.android.common.data.api.jsonModel.JsonModel;

/**
 * The user's privacy settings: for each part of the profile, the id of who may see it.
 */
@JsonObject
public class UserPrivacyJsonModel implements JsonModel {

    @JsonField(name = "visible_name")
    public int visibleName;

    @JsonField(name = "fit_profile")
    public int fitProfile;

    @JsonField(name = "post_and_follow")
    public int postAndFollow;

    @JsonField(name = "progress_pictures")
    public int progressPictures;

    @JsonField(name = "nutrition_updates_awards")
    public int nutritionUpdatesAwards;

    @JsonField(name = "achievements_challenges")
    public int achievementsChallenges;

    @JsonField(name = "followers")
    public int followers;

    @JsonField(name = "activities")
    public int activities;

    @JsonField(name = "leaderboard")
    public int leaderboard;
}
