/*
 * Points DatabaseHolder at an in-memory SQLite helper that holds only the activity table.
 * Activities are stored through ActivityDataMapper and queried through ActivityRepository, and
 * both share one mapper set to km/h, km and kg. The test checks getNextOrder on an empty day. It
 * then adds five rows that vary the user, day and deleted flag, and checks getNextOrder and
 * countForDayRx again.
 */
package velrato.android.activity_core.domain.db.activity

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
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.common.data.db.DatabaseHolder
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Velocity
import velrato.android.common.data.unit.VelocityUnit
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.conversion.Duration
import java.util.UUID
import java.util.concurrent.TimeUnit

/** A new activity goes after the user's activities of that day; deleted ones and other days do not count. */
@RunWith(RobolectricTestRunner::class)
class ActivityRepositoryTest {

    private val mapper = ActivityMapper().apply {
        velocityUnit = VelocityUnit.KPH
        distanceUnit = DistanceUnit.KM
        weightUnit = WeightUnit.KG
    }
    private val repository = ActivityRepository().apply { activityMapper = mapper }
    private val dataMapper = ActivityDataMapper().apply { activityMapper = mapper }
    /**
     * Taken once per instance, so every store call and query in a test uses the same day.
     */
    private val day = Timestamp.now()

    @Before
    fun openDatabase() {
        val context: Context = RuntimeEnvironment.getApplication()
        // A null name makes SQLiteOpenHelper open an in-memory database, so each test starts with
        // an empty table.
        DatabaseHolder.openHelper = object : SQLiteOpenHelper(context, null, null, 1) {
            override fun onCreate(db: SQLiteDatabase) = db.execSQL(ActivityTable.CREATE_TABLE)
            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
    }

    /**
     * Only userId, day, order and deleted vary between calls; each activity gets its own random
     * guid.
     */
    private fun store(userId: Long, day: Timestamp, order: Int, deleted: Boolean = false) {
        val activity = Activity(
            null, null, 1L, userId, 0, 0, Duration(600L, TimeUnit.SECONDS), false, 0,
            Velocity(0f, VelocityUnit.KPH), Distance(0f, DistanceUnit.KM), null, null, null, null, null,
            order, day, Timestamp.now(), emptyList(), SetType.REPS, null, null, null, null, false,
            UUID.randomUUID().toString(), null, null, true, deleted
        )
        dataMapper.insert(activity).toBlocking().value()
    }

    @Test
    fun nextOrderFollowsTheHighestOrderOfTheUsersDay() {
        // With no rows for the user and day, the next order is 0.
        assertEquals(0, repository.getNextOrder(7L, day).toBlocking().value())

        store(7L, day, 0)
        store(7L, day, 4)
        store(7L, day, 9, deleted = true)
        store(8L, day, 12)
        store(7L, Timestamp.fromMillis(day.getMillis() - TimeUnit.DAYS.toMillis(2)), 20)

        // Only orders 0 and 4 count. Order 9 is deleted, 12 belongs to user 8, and 20 is two days
        // earlier. The highest counted order is 4, so the next is 4 + 1 = 5.
        assertEquals(5, repository.getNextOrder(7L, day).toBlocking().value())
        // The same two rows give a count of 2 for the day.
        assertEquals(2, repository.countForDayRx(7L, day).toBlocking().value())
    }
}
