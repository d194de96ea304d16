/*
 * Reads coach clients from the coach_client table and resolves the selected client through shared
 * preferences. The selected client's local id is read from a preference key written by
 * CoachClientDataMapper, and that id is used to look up the client's row. The lookup comes in
 * three forms: a suspend call on the IO dispatcher, an Rx Single, or a synchronous read of the
 * club id. The companion holds the preference key names that both classes share.
 */
package velrato.android.coaching.domain.db.client

import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.extensions.ExtensionsUtils
import velrato.android.logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.data.mapping.CursorQueries
import rx.Single
import javax.inject.Inject

class CoachClientRepository @Inject constructor() : Repository<Any>() {

    /**
     * Renaming a key here leaves any selection already stored under the old name unread.
     */
    companion object {

        const val SELECTED_COACH_CLIENT_USER_ID = "selected_coach_client.user_id"
        const val SELECTED_COACH_CLIENT_LOCAL_MEMBER_ID = "selected_coach_client.local_member_id"
        const val SELECTED_COACH_CLIENT_MEMBER_ID = "selected_coach_client.member_id"
        const val SELECTED_COACH_CLIENT_NAME = "selected_coach_client.name"
        const val SELECTED_COACH_CLIENT_PICTURE = "selected_coach_client.picture"
        const val SELECTED_COACH_CLIENT_LENGTH = "selected_coach_client.length"
        const val SELECTED_COACH_CLIENT_WEIGHT = "selected_coach_client.weight"
        const val SELECTED_COACH_CLIENT_BIRTHDAY = "selected_coach_client.birthday"
        const val SELECTED_COACH_CLIENT_IS_PENDING = "selected_coach_client.is_pending"
        const val SELECTED_COACH_CLIENT_IS_PRO = "selected_coach_client.is_pro"
        const val SELECTED_COACH_CLIENT_GENDER = "selected_coach_client.gender"
    }

    @Inject
    lateinit var mapper: CoachClientMapper

    /**
     * The value is stored as an Int and widened back to Long. It is 0 when no client has been
     * selected.
     */
    val localMemberId: Long
        get() = VelratoAppBase.prefs.getInt(SELECTED_COACH_CLIENT_LOCAL_MEMBER_ID, 0).toLong()

    /**
     * Selects every column of the row whose _id matches and runs the query on the IO dispatcher.
     * It returns the first mapped client, or null when no row matches.
     */
    suspend fun findByLocalMemberId(localMemberId: Long): CoachClient? =
            withContext(Dispatchers.IO) {
                val builder = SqlQueryBuilder()
                builder.selectAll()
                builder.from("coach_client")
                builder.where("_id")
                builder.isEqualTo(localMemberId)
                val query = builder.build()
                val cursor = ExtensionsUtils.executeQuery(query)
                ExtensionsUtils.mapToEntities<CoachClient>(cursor, mapper).firstOrNull()
            }

    /**
     * Logs both stored ids, then looks up the row for the stored local id through the Rx query
     * path. firstOrNull turns an empty result into null instead of throwing.
     */
    fun findSelectedCoachClient(): Single<CoachClient> {
        Logger.write("Find selected coach client : local member id : $localMemberId", null)
        Logger.write("Find selected coach client : remote member id: ${getClientMemberId()}", null)
        val builder = SqlQueryBuilder()
        builder.selectAll()
        builder.from("coach_client")
        builder.where("_id")
        builder.isEqualTo(localMemberId)
        return queryCoachClients(builder.build()).map { it.firstOrNull() }
    }

    /**
     * Runs any built query through CursorQueries and maps every cursor row with the injected
     * mapper.
     */
    fun queryCoachClients(query: SqlQueryBuilder.SqlQuery): Single<List<CoachClient>> =
            CursorQueries.query(query).map(MapCursorToEntitiesFunction(mapper))

    /**
     * The selected client, or null when none is selected or its row is gone.
     */
    suspend fun getSelectedClient(): CoachClient? = findByLocalMemberId(localMemberId)

    /**
     * The selected client's remote member id; 0 when none is selected.
     */
    fun getClientMemberId(): Long = VelratoAppBase.prefs.getInt(SELECTED_COACH_CLIENT_MEMBER_ID, 0).toLong()

    /**
     * The club of the selected client, read from its row on the calling thread; 0 when none is
     * selected or its row is gone.
     */
    fun getClientClubId(): Long {
        // Only club_id is selected, since it is the sole column read below.
        val query = SqlQueryBuilder()
                .select("club_id")
                .from("coach_client")
                .where("_id")
                .isEqualTo(localMemberId)
                .build()
        // use closes the cursor even though the block returns early. An empty cursor means the
        // selected row does not exist, so 0 is returned.
        query.execute().use { cursor ->
            return if (cursor.moveToFirst()) CursorHelper.getLong(cursor, "club_id") else 0L
        }
    }
}
