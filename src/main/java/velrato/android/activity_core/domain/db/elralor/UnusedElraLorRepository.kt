package velrato.android.activity_core.domain.db.elralor

import velrato.android.activity_core.domain.model.elralor.ElraLorMapper
import velrato.android.activity_core.domain.model.elralor.ElraLor
import velrato.android.common.data.db.SqlQueryBuilder
import rx.Single
import javax.inject.Inject

/**
 * Runs the plan definition queries of the workout suggestions (plans the user has not scheduled
 * recently), which the caller builds over the plan table.
 */
class UnusedElraLorRepository @Inject constructor() {

    @Inject
    lateinit var elraLorMapper: ElraLorMapper

    fun find(query: SqlQueryBuilder.SqlQuery): Single<List<ElraLor>> = Single.fromCallable {
        query.execute().use { cursor ->
            val result = ArrayList<ElraLor>(cursor.count)
            while (cursor.moveToNext()) {
                result.add(elraLorMapper.fromCursor(cursor))
            }
            result
        }
    }
}
