/*
 * Sums the calories of done, non-deleted activities of the active user, from the start of the
 * given day up to the end of today, with one row per period ordered by period. It sets the
 * grouping on the shared mapper before querying, so each row is mapped to match it.
 */
package velrato.android.virtuagym.presentation.widget.card.history.model

import android.database.Cursor
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.execute
import velrato.android.common.extensions.mapToList
import javax.inject.Inject

class HistoryCardRepository @Inject constructor() {
    @Inject
    lateinit var mapper: HistoryCardMapper
    @Inject
    lateinit var userDetails: UserDetails


    /**
     * @param grouped How to group the results (by day or by week)
     */
    suspend fun findSince(timestamp: Timestamp, grouped: GroupByOptions): List<HistoryCardItem>{
        // This must be set before mapToList, because the mapper reads it as it turns each row into
        // an item.
        mapper.groupByOptions = grouped

        val startDate = timestamp.startOfDay().getMillis()
        val endDate = Timestamp.now().endOfDay().getMillis()

        val periodToField = when (grouped) {

            // Timestamps are in milliseconds, so dividing by 1000 gives the Unix seconds that
            // SQLite's DATE expects. DATE returns a UTC YYYY-MM-DD string, which sorts by date.
            // Any other option groups by strftime's %W week number instead.
            GroupByOptions.GROUP_BY_DAY -> "DATE(a.${ActivityTable.TIMESTAMP}/1000, 'unixepoch') AS period"
            else -> "strftime('%W', DATE(a.${ActivityTable.TIMESTAMP}/1000, 'unixepoch')) AS period"
        }
        val builder = SqlQueryBuilder()
        // The bare timestamp column has no aggregate, so SQLite takes its value from one row of
        // each group. The mapper uses that value as the period's date.
        builder.setColumns("SUM(a.${ActivityTable.KCAL}) AS kcal_total_for_day", periodToField, "a.${ActivityTable.TIMESTAMP}")
        builder.setTables("actinst" + " a ")
        builder.where("a.${ActivityTable.DONE}")
        builder.equalTo(1)
        builder.and("a.${ActivityTable.TIMESTAMP}")
        builder.greaterThanOrEqual(startDate)
        builder.and("a.${ActivityTable.TIMESTAMP}")
        builder.lessThan(endDate)
        builder.and("a.${ActivityTable.DELETED}")
        builder.equalTo(0)
        builder.and("a.${ActivityTable.USER_ID}")
        builder.equalTo(userDetails.activeUserId)
        builder.append(" GROUP BY period")
        builder.addOrderBy("period")
        val query = builder.build()

        val cursor: Cursor = query.execute()
        return cursor.mapToList(mapper)
    }

    /**
     * Indicates what to group the history items by (by day, or by week of year)
     */
    enum class GroupByOptions {
        GROUP_BY_DAY,
        GROUP_BY_WEEK
    }
}
