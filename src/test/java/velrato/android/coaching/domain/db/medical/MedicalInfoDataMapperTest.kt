/*
 * Sets up an in-memory table for medical info and inserts two rows: one without a remote id and
 * one with remote id 7. Both rows are then deleted through the data mapper. Every row is read back
 * ordered by _id with a raw select, and only the synced row is expected, now flagged deleted and
 * dirty.
 */
package velrato.android.coaching.domain.db.medical

import android.app.Application
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoType
import velrato.android.common.data.db.DatabaseHolder
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.unit.Timestamp

/** Deleting info the server never had removes it; synced info is kept, marked deleted and dirty for the next sync. */
@RunWith(RobolectricTestRunner::class)
class MedicalInfoDataMapperTest {

    private val mapper = MedicalInfoMapper()
    private val dataMapper = MedicalInfoDataMapper().apply { medicalInfoMapper = mapper }

    @Before
    fun openDatabase() {
        val context: Context = RuntimeEnvironment.getApplication()
        // A null database name gives an in-memory database that holds only the medical info table.
        DatabaseHolder.openHelper = object : SQLiteOpenHelper(context, null, null, 1) {
            override fun onCreate(db: SQLiteDatabase) = db.execSQL(MedicalInfoTable.CREATE_TABLE)
            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
    }

    /**
     * Only the remote id and value vary. Both flags start false, so any flag set later comes from
     * delete.
     */
    private fun info(remoteId: Long?, value: String) = MedicalInfo(
            null, remoteId, 5L, 3L, 9L, MedicalInfoType.INJURY.technicalValue, value,
            Timestamp.now(), Timestamp.now(), false, false)

    /**
     * Reads the table directly rather than through the data mapper, so rows marked deleted are
     * still returned.
     */
    private fun storedRows(): List<MedicalInfo> = MapCursorToEntitiesFunction.mapAll(
            SqlQueryBuilder().selectAll().from(MedicalInfoTable.TABLE).orderBy("_id").build().execute(), mapper)

    @Test
    fun deleteRemovesUnsyncedInfoAndMarksSyncedInfo() {
        val unsynced = info(null, "KNEE")
        val synced = info(7L, "BACK")
        dataMapper.insert(listOf(unsynced, synced)).toBlocking().value()

        dataMapper.delete(unsynced).toBlocking().value()
        dataMapper.delete(synced).toBlocking().value()

        val rows = storedRows()
        // The KNEE row, which had no remote id, is gone; only remote id 7 is left.
        assertEquals(listOf(7L), rows.map { it.remoteId })
        assertEquals(listOf(true to true), rows.map { it.deleted to it.dirty })
    }
}
