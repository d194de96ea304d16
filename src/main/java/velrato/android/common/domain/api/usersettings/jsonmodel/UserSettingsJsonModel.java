package velrato.android.common.domain.api.usersettings.jsonmodel;

import velrato.android.common.data.api.jsonModel.JsonModel;

/**
 * The user's settings as the API sends them: each an int (switches as 0/1). Field names are the
 * JSON names.
 */
public class UserSettingsJsonModel implements JsonModel {

    public int add_nutrition_exercise_calories;
    public int push_social_profile_reaction;
    public int push_social_new_follower;
    public int push_social_private_message;
    public int push_social_achievement;
    public int push_social_comment_after_group_comment;
    public int push_social_comment_after_blog_comment;
    public int push_social_comment_after_group_msg;
    public int push_social_comment_after_blog;
    public int push_social_new_group_msg;
    public int push_social_likes;
    public int push_schedule_event_booking;
    public int avatar_type;
}
