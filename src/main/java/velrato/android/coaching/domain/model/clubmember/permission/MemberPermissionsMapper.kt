package velrato.android.coaching.domain.model.clubmember.permission

import org.json.JSONObject
import velrato.android.common.domain.model.memberpermission.MemberPermissionsOption
import java.util.Locale
import javax.inject.Inject

/**
 * Reads the coach's member permissions from the API's permission object, which holds one boolean
 * per permission under its lower-case name (for example "edit_member": true).
 */
class MemberPermissionsMapper @Inject constructor() {

    fun fromJson(permissions: JSONObject): Set<MemberPermissionsOption> =
            MemberPermissionsOption.values()
                    .filter { permissions.optBoolean(it.name.lowercase(Locale.ENGLISH), false) }
                    .toSet()
}
