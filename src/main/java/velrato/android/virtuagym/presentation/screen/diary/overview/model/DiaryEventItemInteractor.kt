/*
 * Reads rows from club_event through queryEvents and turns them into ClubEvent objects with one
 * ClubEventMapper. getEventItems passes the joined events of a range to DiaryEventItemMapper, and
 * markUndoneEventActivitiesDone writes done flags back to the activities of events that are over.
 * Event times are compared in seconds and activity times in milliseconds. Both public methods run
 * on Dispatchers.IO.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.data.db.DatabaseHolder
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.domain.model.clubevent.ClubEvent
import velrato.android.virtuagym.domain.model.clubevent.ClubEventMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject

/**
 * Reads the club events the user booked (club_event, times in seconds) as diary rows.
 */
class DiaryEventItemInteractor @Inject constructor() {

    @Inject
    lateinit var diaryEventItemMapper: DiaryEventItemMapper

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    private val clubEventMapper = ClubEventMapper()

    /** The booked, not deleted events starting between [start] and [end], earliest first. */
    suspend fun getEventItems(start: Timestamp, end: Timestamp): List<DiaryEventItem> = withContext(Dispatchers.IO) {
        // Both bounds are inclusive and apply to the event's start only, so an event starting
        // inside the range is returned even if it ends after it.
        queryEvents(
            "joined = 1 AND deleted = 0 AND start >= ? AND start <= ?",
            arrayOf(start.getSeconds().toString(), end.getSeconds().toString())
        ).map { diaryEventItemMapper.map(it) }
    }

    /**
     * Once a booked event has ended, the user's not yet done activities of the event's activity
     * definition on the event's day are marked done.
     */
    suspend fun markUndoneEventActivitiesDone() = withContext(Dispatchers.IO) {
        // Only events whose end is already past count; an event still under way is left for a
        // later call.
        val pastEvents = queryEvents(
            "joined = 1 AND deleted = 0 AND end < ?",
            arrayOf(Timestamp.now().getSeconds().toString())
        )
        // The same user id is used for all events.
        val userId = userDetails.activeUserId.toLong()
        for (event in pastEvents) {
            // The window is the whole day of the event's start, in milliseconds, so an event
            // running past midnight matches only activities on its first day.
            val cursor = DatabaseHolder.database.rawQuery(
                "SELECT * FROM ${ActivityTable.TABLE} WHERE ${ActivityTable.USER_ID} = ? AND ${ActivityTable.DEFINITION_ID} = ? " +
                    "AND ${ActivityTable.TIMESTAMP} >= ? AND ${ActivityTable.TIMESTAMP} <= ? " +
                    "AND ${ActivityTable.DONE} = 0 AND ${ActivityTable.DELETED} = 0",
                arrayOf(
                    userId.toString(),
                    event.activityId.toString(),
                    event.start.startOfDay().getMillis().toString(),
                    event.start.endOfDay().getMillis().toString()
                )
            )
            val activities = cursor.use {
                val list = mutableListOf<velrato.android.activity_core.domain.model.activity.Activity>()
                while (it.moveToNext()) {
                    list.add(activityDataMapper.activityMapper.fromCursor(it))
                }
                list
            }
            for (activity in activities) {
                activity.done = true
                activity.dirty = true
                activity.timestampEdit = Timestamp.now()
                // Each update is awaited before the next one starts; an error from it is thrown
                // here and ends the loop.
                activityDataMapper.update(activity).toBlocking().value()
            }
        }
    }

    /**
     * The where text goes into the SQL unchanged and only the fixed clauses above are passed to
     * it; the values travel separately in args. Rows come back earliest start first.
     */
    private fun queryEvents(where: String, args: Array<String>): List<ClubEvent> {
        val cursor = DatabaseHolder.database.rawQuery("SELECT * FROM club_event WHERE $where ORDER BY start ASC", args)
        return cursor.use {
            val events = mutableListOf<ClubEvent>()
            while (it.moveToNext()) {
                events.add(clubEventMapper.fromCursor(it))
            }
            events
        }
    }
}
