/*
 * Converts check-in barcode records between a database cursor row and ContentValues for writing.
 * fromCursor reads the _id, value, type and name columns and resolves the stored type id through
 * BarcodeType. toContentValues writes the same fields plus a timestamp taken at the moment it is
 * called.
 */
package velrato.android.common.domain.model.checkinbarcode

import android.content.ContentValues
import android.database.Cursor

import velrato.android.common.data.Mapper
import velrato.android.common.data.barcode.BarcodeType
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp

import javax.inject.Inject

class CheckInBarcodeMapper @Inject constructor() : Mapper(), Mapper.CursorMapper, Mapper.ContentValuesMapper<CheckInBarcode> {
    override fun fromCursor(cursor: Cursor): CheckInBarcode {
        val id = CursorHelper.getLong(cursor, "_id")
        // value and type are asserted non-null, so a row with either column null throws a
        // NullPointerException; name may be null.
        val value = CursorHelper.getString(cursor, "value")!!
        val typeString = CursorHelper.getString(cursor, "type")!!
        val type = BarcodeType.Companion.fromId(typeString)
        val name = CursorHelper.getString(cursor, "name")

        return CheckInBarcode(id, value, type, name)
    }

    override fun toContentValues(checkInBarcode: CheckInBarcode): ContentValues {
        val values = ContentValues()
        values.put("value", checkInBarcode.value)
        // The type is written as its id, the same string fromCursor passes back to
        // BarcodeType.fromId, so a round trip restores the type.
        values.put("type", checkInBarcode.type.id)
        values.put("name", checkInBarcode.name)
        values.put("timestamp", Timestamp.now().getMillis())
        return values
    }
}
