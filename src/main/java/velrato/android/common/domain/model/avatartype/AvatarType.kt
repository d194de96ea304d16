package velrato.android.common.domain.model.avatartype

/**
 * Which body the exercise animations show; [id] is the "avatar_type" user setting.
 */
enum class AvatarType(val id: Int) {
    MALE(0),
    FEMALE(1);

    companion object {
        fun fromId(id: Int): AvatarType = values().firstOrNull { it.id == id } ?: MALE
    }
}
