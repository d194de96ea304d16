/*
 * Turns one row of the history query into a HistoryCardItem from the row's timestamp and its
 * summed calories in kcal_total_for_day. The repository sets groupByOptions before mapping, and
 * that choice decides whether the item covers one day or a whole week.
 */
package velrato.android.virtuagym.presentation.widget.card.history.model

import android.database.Cursor
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.presentation.widget.card.history.model.HistoryCardRepository.GroupByOptions
import javax.inject.Inject

class HistoryCardMapper @Inject constructor() : Mapper(), Mapper.CursorMapper {

    var groupByOptions: GroupByOptions? = null

    override fun fromCursor(cursor: Cursor): HistoryCardItem {
        val timestamp = Timestamp.fromMillis( CursorHelper.getLong(cursor, ActivityTable.TIMESTAMP))

        val calories: Int = CursorHelper.getInt( cursor, "kcal_total_for_day")
        // With GROUP_BY_WEEK the item runs from the week start to the week end of the row's
        // timestamp. Day grouping and null both keep the raw timestamp and give no end.
        when (groupByOptions) {
            GroupByOptions.GROUP_BY_DAY -> {
                return HistoryCardItem(timestamp, calories, null)
            }
            GroupByOptions.GROUP_BY_WEEK -> {
                return HistoryCardItem(timestamp.startOfWeek(), calories, timestamp.endOfWeek())
            }
            null -> {}
        }
        return HistoryCardItem(timestamp, calories, null)
    }
}
