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

    /** Whether the user may change the club's members, which coaching a client takes. */
    fun canManageClients(): Boolean = hasPermission(MemberPermissionsOption.EDIT_MEMBER)
}
