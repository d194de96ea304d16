package velrato.android.coaching.domain.db.client

import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.data.db.SqlQueryBuilder
import rx.Single

/**
 * Clients the coach added here that the club does not know yet: changed (dirty) and without a
 * remote member id.
 */
fun CoachClientRepository.findUnsynced(): Single<List<CoachClient>> {
    val query = SqlQueryBuilder()
            .selectAll()
            .from("coach_client")
            .where("dirty")
            .isEqualTo(1)
            .and("member_id")
            .isNull()
            .build()
    return queryCoachClients(query)
}

/**
 * Clients the club knows (with a remote member id) that were changed here and not yet sent.
 */
fun CoachClientRepository.findUpdated(): Single<List<CoachClient>> {
    val query = SqlQueryBuilder()
            .selectAll()
            .from("coach_client")
            .where("dirty")
            .isEqualTo(1)
            .and("member_id")
            .isNotNull()
            .build()
    return queryCoachClients(query)
}

/**
 * The client with this remote member id, or null when none is stored.
 */
fun CoachClientRepository.findByMemberId(memberId: Long): Single<CoachClient?> {
    val query = SqlQueryBuilder()
            .selectAll()
            .from("coach_client")
            .where("member_id")
            .isEqualTo(memberId)
            .build()
    return queryCoachClients(query).map { it.firstOrNull() }
}
