package velrato.android.coaching.domain.api.clubmember.permission.requester

import rx.Single
import javax.inject.Inject
import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.model.clubmember.permission.MemberPermissionsMapper
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.toApiResponse
import velrato.android.common.domain.model.memberpermission.MemberPermissionsOption

/**
 * The user's staff permissions in their club, for the permission sync.
 */
class MemberPermissionsRequester @Inject constructor() {

    @Inject
    lateinit var coachApiClient: CoachApiClient

    @Inject
    lateinit var mapper: MemberPermissionsMapper

    /** The permissions granted; a permission the answer does not name is not granted. */
    fun getPermissions(): Single<Set<MemberPermissionsOption>> =
        coachApiClient.getMemberPermissionsClient().get(VelratoAppBase.prefs.clubId).toApiResponse()
            .map { mapper.fromJson(it.getResultObject()) }
}
