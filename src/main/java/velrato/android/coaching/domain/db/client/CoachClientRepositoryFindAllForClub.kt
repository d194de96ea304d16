/*
 * Loads every coach client whose club_id equals the given club, running on the IO dispatcher and
 * mapping rows with the repository's mapper. The result is an empty list when no client belongs to
 * that club.
 */
package velrato.android.coaching.domain.db.client

import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.extensions.ExtensionsUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CoachClientRepository.findAllForClub(clubId: Long): List<CoachClient> = withContext(Dispatchers.IO) {
    val builder = SqlQueryBuilder()
    builder.selectAll()
    builder.from("coach_client")
    builder.where("club_id")
    builder.isEqualTo(clubId)
    val query = builder.build()
    val cursor = ExtensionsUtils.executeQuery(query)
    ExtensionsUtils.mapToEntities(cursor, mapper)
}
