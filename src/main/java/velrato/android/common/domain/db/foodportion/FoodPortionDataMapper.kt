/*
 * Serves food portion sync. findUnsynced reads the rows with dirty = 1 and timestamp_deleted = 0.
 * setRemoteId first records the server's id through the SetRemoteId operation, and only then
 * clears the row's dirty flag and updates the passed object.
 */
package velrato.android.common.domain.db.foodportion

import android.content.ContentValues
import rx.Single
import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.db.foodportion.operation.SetRemoteId
import velrato.android.common.domain.model.foodportion.FoodPortion
import velrato.android.common.domain.model.foodportion.FoodPortionMapper
import javax.inject.Inject

class FoodPortionDataMapper @Inject constructor() : DataMapper() {

    private val mapper = FoodPortionMapper()

    /** The portions added or changed on the device and not yet sent; deleted ones excluded. */
    fun findUnsynced(): Single<List<FoodPortion>> = Single.fromCallable {
        MapCursorToEntitiesFunction.mapAll<FoodPortion>(
            SqlQueryBuilder().selectAll().from(TABLE)
                .where("dirty").isEqualTo(1)
                .and("timestamp_deleted").isEqualTo(0)
                .build()
                .execute(database),
            mapper
        )
    }

    /** Stores the id the server gave the portion; the portion then counts as sent. */
    fun setRemoteId(foodPortion: FoodPortion, remoteId: Long): Single<Int> =
        SetRemoteId(foodPortion, remoteId).execute().flatMap { updated ->
            if (updated == 0) {
                // When SetRemoteId changed no row, the object and the dirty flag are left as they
                // were and 0 is emitted.
                Single.just(0)
            } else {
                foodPortion.remoteId = remoteId
                foodPortion.isDirty = false
                // This second write matches the row by its local id. Its count, not SetRemoteId's,
                // becomes the result.
                update(TABLE, ContentValues().apply { put("dirty", 0) }, createWhereClause("_id", foodPortion.localId), createWhereArgs(foodPortion.localId))
            }
        }

    companion object {
        const val TABLE = "food_portion"
    }
}
