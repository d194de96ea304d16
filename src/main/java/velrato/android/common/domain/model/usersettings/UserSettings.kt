package velrato.android.common.domain.model.usersettings

/**
 * The user's account settings as option → value; switches are 1 for on and 0 for off.
 */
class UserSettings(val options: Map<UserSettingsOption, Int>) {

    enum class UserSettingsOption(val key: String) {
        ADD_NUTRITION_EXERCISE_CALORIES("add_nutrition_exercise_calories"),
        PUSH_SOCIAL_PROFILE_REACTION("push_social_profile_reaction"),
        PUSH_SOCIAL_NEW_FOLLOWER("push_social_new_follower"),
        PUSH_SOCIAL_PRIVATE_MESSAGE("push_social_private_message"),
        PUSH_SOCIAL_ACHIEVEMENT("push_social_achievement"),
        PUSH_SOCIAL_COMMENT_AFTER_GROUP_COMMENT("push_social_comment_after_group_comment"),
        PUSH_SOCIAL_COMMENT_AFTER_BLOG_COMMENT("push_social_comment_after_blog_comment"),
        PUSH_SOCIAL_COMMENT_AFTER_GROUP_MSG("push_social_comment_after_group_msg"),
        PUSH_SOCIAL_COMMENT_AFTER_BLOG("push_social_comment_after_blog"),
        PUSH_SOCIAL_NEW_GROUP_MSG("push_social_new_group_msg"),
        PUSH_SOCIAL_LIKES("push_social_likes"),
        PUSH_SCHEDULE_EVENT_BOOKING("push_schedule_event_booking"),
        AVATAR_TYPE("avatar_type");
    }

    /**
     * The value of [option], or -1 when these settings don't hold it.
     */
    fun getOption(option: UserSettingsOption): Int = options[option] ?: -1

    fun hasOption(option: UserSettingsOption): Boolean = options.containsKey(option)

    /**
     * A copy with [option] set to [value].
     */
    fun withOption(option: UserSettingsOption, value: Int): UserSettings {
        val copy = LinkedHashMap(options)
        copy[option] = value
        return UserSettings(copy)
    }
}
