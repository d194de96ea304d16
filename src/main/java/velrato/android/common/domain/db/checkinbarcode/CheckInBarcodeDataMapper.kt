/*
 * Stores check-in barcodes in the checkin_barcode table. save and delete run as transactions that
 * give a row count. findAll reads the rows straight from the database when its Single is
 * subscribed and maps them with CheckInBarcodeMapper.
 */
package velrato.android.common.domain.db.checkinbarcode

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcode
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcodeMapper
import rx.Single
import javax.inject.Inject

class CheckInBarcodeDataMapper @Inject constructor() : DataMapper() {

    private val mapper = CheckInBarcodeMapper()

    /**
     * Stores the barcode; a stored barcode with the same value and type is replaced.
     */
    fun save(checkInBarcode: CheckInBarcode): Single<Int> = transaction { db ->
        if (db.insertWithOnConflict(TABLE, null, mapper.toContentValues(checkInBarcode), SQLiteDatabase.CONFLICT_REPLACE) != -1L) 1 else 0
    }

    /**
     * Every stored barcode, the last saved first.
     */
    fun findAll(): Single<List<CheckInBarcode>> = Single.fromCallable {
        // Runs outside a transaction, only when the Single is subscribed, so each subscription
        // reads the table again.
        MapCursorToEntitiesFunction.mapAll<CheckInBarcode>(
                SqlQueryBuilder().selectAll().from(TABLE).orderBy("timestamp DESC").build().execute(database), mapper)
    }

    /**
     * Matches by the barcode's id against the _id column, so a barcode whose id matches no row
     * deletes nothing.
     */
    fun delete(checkInBarcode: CheckInBarcode): Single<Int> =
            transaction { it.delete(TABLE, createWhereClause("_id", checkInBarcode.id), createWhereArgs(checkInBarcode.id)) }

    /**
     * Empties the table, so findAll then finds no barcodes.
     */
    fun deleteAll(): Single<Int> = transaction { it.delete(TABLE, null, null) }

    companion object {
        const val TABLE = "checkin_barcode"
    }
}
