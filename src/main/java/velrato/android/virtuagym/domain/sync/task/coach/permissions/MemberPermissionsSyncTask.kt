/*
 * Downloads the signed-in member's coach permissions in one step and saves them through the prefs
 * data mapper.
 */
package velrato.android.virtuagym.domain.sync.task.coach.permissions

import velrato.android.coaching.domain.api.clubmember.permission.requester.MemberPermissionsRequester
import velrato.android.coaching.domain.db.permission.MemberPermissionPrefsDataMapper
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.domain.sync.SyncTask
import velrato.android.common.extensions.await
import rx.Single
import javax.inject.Inject

/**
 * Stores which permissions the signed-in member gave their coaches.
 */
class MemberPermissionsSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var requester: MemberPermissionsRequester

    @Inject
    lateinit var prefsDataMapper: MemberPermissionPrefsDataMapper

    /**
     * Single.create defers the step until subscription, so calling execute() only builds the task.
     */
    override fun execute(): Single<Number> = Single.create(object : SyncStep("member permissions downloaded") {
        override suspend fun run() {
            // save is reached only after the request has produced its result.
            prefsDataMapper.save(requester.getPermissions().await())
        }
    })
}
