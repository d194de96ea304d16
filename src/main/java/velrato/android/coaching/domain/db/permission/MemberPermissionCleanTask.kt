/*
 * A cleaning task whose clean step deletes every stored member permission, meaning the preference
 * keys with the member.permission. prefix.
 */
package velrato.android.coaching.domain.db.permission

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import javax.inject.Inject

class MemberPermissionCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var memberPermissionsDataMapper: MemberPermissionsDataMapper

    override suspend fun clean() {
        memberPermissionsDataMapper.deleteAll()
    }
}
