package velrato.android.coaching.domain.db.permission

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.memberpermission.MemberPermissionsOption
import javax.inject.Inject

/**
 * Keeps the coach's member permissions in preferences, one boolean per permission. The keys start
 * with "member.", which is cleared with the other member values when the user has no club left.
 */
class MemberPermissionPrefsDataMapper @Inject constructor() {

    companion object {
        const val KEY_PREFIX = "member.permission."

        fun key(option: MemberPermissionsOption): String = KEY_PREFIX + option.name
    }

    /**
     * Every permission is written, so one the server no longer grants reads as false.
     */
    fun save(granted: Set<MemberPermissionsOption>) {
        for (option in MemberPermissionsOption.values()) {
            VelratoAppBase.prefs.putBoolean(key(option), granted.contains(option))
        }
    }

    fun clear() {
        VelratoAppBase.prefs.removeByPrefix(KEY_PREFIX)
    }
}
