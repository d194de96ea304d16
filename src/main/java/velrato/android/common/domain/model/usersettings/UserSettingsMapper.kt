/*
 * Converts a UserSettingsJsonModel into a UserSettings domain model by feeding each JSON field
 * into a UserSettingsBuilder under its matching option constant. It also wraps a UserSettings in a
 * UserSettingsRequestBody for sending. Only single models are mapped, and the list entry point
 * yields nothing.
 */
package velrato.android.common.domain.model.usersettings

import velrato.android.common.data.Mapper
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.domain.api.usersettings.jsonmodel.UserSettingsJsonModel
import velrato.android.common.domain.api.usersettings.requestbody.UserSettingsRequestBody
import velrato.android.common.domain.model.usersettings.UserSettings.UserSettingsOption.*
import javax.inject.Inject

class UserSettingsMapper @Inject constructor() : Mapper.JsonModelMapper, Mapper.JsonRequestBodyMapper<UserSettingsRequestBody, UserSettings> {

    /**
     * Returns an empty list for any input, including a non-empty one, so callers get no settings
     * from this path.
     */
    override fun fromJsonModels(jsonModels: List<JsonModel?>): List<Nothing> {
        return emptyList()
    }

    /**
     * A null argument or another model type makes the cast throw instead of returning null.
     */
    override fun fromJsonModel(userSettingsJsonModel: JsonModel?): UserSettings {
        return mapJsonModel(userSettingsJsonModel as UserSettingsJsonModel)
    }

    fun mapJsonModel(jsonModel: UserSettingsJsonModel): UserSettings {
        // Each addOption pairs one option constant with the same-named JSON field, so a new
        // setting needs both an enum entry and a line here.
        val builder = UserSettingsBuilder()
        builder.addOption(ADD_NUTRITION_EXERCISE_CALORIES, jsonModel.add_nutrition_exercise_calories)
        builder.addOption(PUSH_SOCIAL_PROFILE_REACTION, jsonModel.push_social_profile_reaction)
        builder.addOption(PUSH_SOCIAL_NEW_FOLLOWER, jsonModel.push_social_new_follower)
        builder.addOption(PUSH_SOCIAL_PRIVATE_MESSAGE, jsonModel.push_social_private_message)
        builder.addOption(PUSH_SOCIAL_ACHIEVEMENT, jsonModel.push_social_achievement)
        builder.addOption(PUSH_SOCIAL_COMMENT_AFTER_GROUP_COMMENT, jsonModel.push_social_comment_after_group_comment)
        builder.addOption(PUSH_SOCIAL_COMMENT_AFTER_BLOG_COMMENT, jsonModel.push_social_comment_after_blog_comment)
        builder.addOption(PUSH_SOCIAL_COMMENT_AFTER_GROUP_MSG, jsonModel.push_social_comment_after_group_msg)
        builder.addOption(PUSH_SOCIAL_COMMENT_AFTER_BLOG, jsonModel.push_social_comment_after_blog)
        builder.addOption(PUSH_SOCIAL_NEW_GROUP_MSG, jsonModel.push_social_new_group_msg)
        builder.addOption(PUSH_SOCIAL_LIKES, jsonModel.push_social_likes)
        builder.addOption(PUSH_SCHEDULE_EVENT_BOOKING, jsonModel.push_schedule_event_booking)
        builder.addOption(AVATAR_TYPE, jsonModel.avatar_type)

        return UserSettings(builder.options)
    }

    /**
     * Hands the whole domain model to the request body constructor; no per-field conversion
     * happens here.
     */
    override fun toRequestBody(domainModel: UserSettings): UserSettingsRequestBody = UserSettingsRequestBody(domainModel)
}
