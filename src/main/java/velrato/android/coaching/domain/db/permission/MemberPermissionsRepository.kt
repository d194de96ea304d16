package velrato.android.coaching.domain.db.permission

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.memberpermission.MemberPermissionsOption
import javax.inject.Inject

class MemberPermissionsRepository @Inject constructor() {

    /**
     * False until the permissions have been synced.
     */
    fun hasPermission(option: MemberPermissionsOption): Boolean =
            VelratoAppBase.prefs.getBoolean(MemberPermissionPrefsDataMapper.key(option), false)
}
