/*
 * Stores food definitions in food_definition and converts them between rows and FoodDefinition
 * objects. The write methods run in DataMapper transactions and also set fields on the passed
 * objects (localId, remoteId, remoteUrl, isDirty), so callers hold the stored state without
 * rereading. Sync runs as findUnsynced for rows with dirty = 1, then markAsSynced once the server
 * returns its id, which clears the flag. toContentValues and fromCursor define the column layout
 * in both directions.
 */
package velrato.android.common.domain.db.fooddefinition

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.fooddefinition.FoodDefinition
import rx.Single
import javax.inject.Inject

class FoodDefinitionDataMapper @Inject constructor() : DataMapper() {

    /**
     * Inserts the definitions and sets each one's [FoodDefinition.localId]; one the server knows
     * overwrites the stored row with its remote id (keeping that row's local id).
     */
    fun insert(foodDefinitions: List<FoodDefinition>): Single<Int> = transaction { db ->
        foodDefinitions.count { foodDefinition ->
            foodDefinition.remoteId?.let { findByRemoteId(it).toBlocking().value() }?.let { foodDefinition.localId = it.localId }
            // When a stored row has the same remote id, its localId was copied above, so
            // toContentValues includes _id and CONFLICT_REPLACE overwrites that row instead of
            // adding a second. A definition with no positive localId gets a fresh _id.
            val rowId = db.insertWithOnConflict(TABLE, null, toContentValues(foodDefinition), SQLiteDatabase.CONFLICT_REPLACE)
            if (rowId != -1L) {
                // Writes the new row id back so the caller's object matches its row; a failed
                // insert leaves localId as it was.
                foodDefinition.localId = rowId
            }
            // count tallies the items whose insert did not return -1; for example, three items
            // with one failing give 2.
            rowId != -1L
        }
    }

    /**
     * Overwrites the row [localId] with [foodDefinition].
     */
    fun update(foodDefinition: FoodDefinition, localId: Long): Single<Int> = transaction { db ->
        foodDefinition.localId = localId
        // localId is set first so the _id in the values matches the where clause.
        db.update(TABLE, toContentValues(foodDefinition), createWhereClause("_id", localId), createWhereArgs(localId))
    }

    /**
     * The stored definition the server knows as [remoteId], or null when none is stored.
     */
    fun findByRemoteId(remoteId: Long): Single<FoodDefinition?> = Single.fromCallable {
        // limit(1) with moveToFirst yields the first match or null, and use closes the cursor in
        // both cases.
        SqlQueryBuilder().selectAll().from(TABLE).where("remote_id").isEqualTo(remoteId).limit(1).build()
                .execute(database)
                .use { cursor -> if (cursor.moveToFirst()) fromCursor(cursor) else null }
    }

    /** The definitions the user made on the device and not yet sent. */
    fun findUnsynced(): Single<List<FoodDefinition>> = Single.fromCallable {
        // generateSequence ends at the first null, which happens when moveToNext runs out of rows.
        // toList runs inside use, so all rows are read before the cursor closes.
        SqlQueryBuilder().selectAll().from(TABLE).where("dirty").isEqualTo(1).build()
                .execute(database)
                .use { cursor -> generateSequence { if (cursor.moveToNext()) fromCursor(cursor) else null }.toList() }
    }

    /** Stores the server's id and address of a sent definition; it then counts as sent. */
    fun markAsSynced(foodDefinition: FoodDefinition, remoteId: Long, remoteUrl: String): Single<Int> = transaction { db ->
        foodDefinition.remoteId = remoteId
        foodDefinition.remoteUrl = remoteUrl
        foodDefinition.isDirty = false
        // The object was changed above so that toContentValues writes the new remote id, url and
        // dirty = 0. The row is found by its localId.
        db.update(TABLE, toContentValues(foodDefinition), createWhereClause("_id", foodDefinition.localId), createWhereArgs(foodDefinition.localId))
    }

    fun deleteAll(): Single<Int> = transaction { it.delete(TABLE, null, null) }

    fun toContentValues(foodDefinition: FoodDefinition): ContentValues = ContentValues().apply {
        // _id is put only for a positive localId. Otherwise SQLite assigns one on insert, and an
        // update leaves _id unchanged.
        if (foodDefinition.localId > 0L) {
            put("_id", foodDefinition.localId)
        }
        put("remote_id", foodDefinition.remoteId)
        put("remote_url", foodDefinition.remoteUrl)
        put("name", foodDefinition.name)
        put("brand", foodDefinition.brand)
        put("kcal", foodDefinition.kcal)
        put("protein", foodDefinition.protein)
        put("carbs", foodDefinition.carbs)
        put("fat", foodDefinition.fat)
        // modified is stored as milliseconds, and fromCursor reads it back through
        // Timestamp.fromMillis.
        put("modified", foodDefinition.modified.getMillis())
        // Stored as 1 or 0; findUnsynced selects the rows with 1.
        put("dirty", if (foodDefinition.isDirty) 1 else 0)
    }

    /**
     * The arguments are positional, so the column reads must stay in the order of FoodDefinition's
     * constructor parameters; remote_id is the one read as nullable.
     */
    fun fromCursor(cursor: Cursor): FoodDefinition = FoodDefinition(
            CursorHelper.getLong(cursor, "_id"),
            CursorHelper.getLongOrNull(cursor, "remote_id"),
            CursorHelper.getString(cursor, "remote_url"),
            CursorHelper.getString(cursor, "name"),
            CursorHelper.getString(cursor, "brand"),
            CursorHelper.getDouble(cursor, "kcal"),
            CursorHelper.getDouble(cursor, "protein"),
            CursorHelper.getDouble(cursor, "carbs"),
            CursorHelper.getDouble(cursor, "fat"),
            Timestamp.fromMillis(CursorHelper.getLong(cursor, "modified")),
            CursorHelper.getBoolean(cursor, "dirty"))

    companion object {
        const val TABLE = "food_definition"
    }
}
