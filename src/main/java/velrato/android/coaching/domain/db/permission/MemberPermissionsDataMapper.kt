package velrato.android.coaching.domain.db.permission

import velrato.android.common.VelratoAppBase
import javax.inject.Inject

/**
 * Removes the stored member permissions; they are written by MemberPermissionPrefsDataMapper.
 */
class MemberPermissionsDataMapper @Inject constructor() {

    fun deleteAll() {
        VelratoAppBase.prefs.removeByPrefix(MemberPermissionPrefsDataMapper.KEY_PREFIX)
    }
}
