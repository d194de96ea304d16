package velrato.android.features.habits.domain.model.habitactivity

import android.database.Cursor
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.InvalidCursorException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/**
 * Maps a row of an activity joined with its definition's type and MET columns.
 */
class HabitActivityMapper @Inject constructor() : Mapper(), Mapper.CursorMapper {

    @Inject
    lateinit var activityMapper: ActivityMapper

    override fun fromCursor(cursor: Cursor): HabitActivity {
        val activity = activityMapper.fromCursor(cursor)
        val day = activity.timestamp ?: throw InvalidCursorException(Exception("Activity ${activity.localId} has no day"))
        val type = try {
            Type.fromId(CursorHelper.getInt(cursor, ActivityDefinitionTable.TYPE))
        } catch (e: Type.UnknownActivityDefinitionType) {
            throw InvalidCursorException(e)
        }
        // The device time zone decides the day, as it does for the week the interactor builds.
        val dayKey = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date(day.getMillis()))
        return HabitActivity(dayKey, type, CursorHelper.getDouble(cursor, ActivityDefinitionTable.MET), activity)
    }
}
