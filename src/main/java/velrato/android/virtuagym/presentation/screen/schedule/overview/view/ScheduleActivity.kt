/*
 * Reads the club's events from the local database once, in onCreate. It filters them in memory by
 * the preset filter and hands the fixed list to a simple adapter; nothing reloads later. The
 * intent supplies the club, the start date and the filter, each with a fallback when missing.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.data.db.DatabaseHolder
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.domain.model.clubevent.ClubEvent
import velrato.android.virtuagym.domain.model.clubevent.ClubEventMapper
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.ScheduleFilterModel
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The club's schedule from the start date on ("extra_club_id", "extra_start_date"), as stored in
 * club_event; a preset filter ("extra_preset_filter") keeps the classes of its activities only.
 */
class ScheduleActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_schedule)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        toolbar.setTitle(R.string.schedule)

        // A missing club id reads as 0.
        val clubId = intent.getLongExtra("extra_club_id", 0L)
        // A missing start date, or one that is not a Timestamp, falls back to now.
        val startDate = intent.getSerializableExtra("extra_start_date") as? Timestamp ?: Timestamp.now()
        val filter = intent.getSerializableExtra(Navigator.EXTRA_PRESET_SCHEDULE_FILTER) as? ScheduleFilterModel

        // No filter, or a filter without activity ids, keeps every event; with ids [5, 9], an
        // event of activity 7 is dropped.
        val events = loadEvents(clubId, startDate).filter { event ->
            filter == null || filter.activityDefinitionIds.isEmpty() || event.activityId in filter.activityDefinitionIds
        }

        val list = findViewById<RecyclerView>(R.id.list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = EventAdapter(events)
        // The empty view shows exactly when the filtered list is empty.
        findViewById<View>(R.id.no_content).visibility = if (events.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun loadEvents(clubId: Long, startDate: Timestamp): List<ClubEvent> {
        val mapper = ClubEventMapper()
        // Keeps only rows not marked deleted that start on or after the start of the given day,
        // ordered by start. The bound is that day's start in seconds, so a later start time on the
        // same day still counts from midnight.
        return DatabaseHolder.database.rawQuery(
            "SELECT * FROM club_event WHERE club_id = ? AND deleted = 0 AND start >= ? ORDER BY start ASC",
            arrayOf(clubId.toString(), startDate.startOfDay().getSeconds().toString())
        ).use { cursor ->
            val events = mutableListOf<ClubEvent>()
            // Rows are mapped in cursor order, which keeps the start order; use closes the cursor
            // even if mapping throws.
            while (cursor.moveToNext()) {
                events.add(mapper.fromCursor(cursor))
            }
            events
        }
    }

    private class EventAdapter(private val events: List<ClubEvent>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Formats the day name, day, month and 24-hour time in the default locale.
         */
        private val format = SimpleDateFormat("EEE d MMM HH:mm", Locale.getDefault())

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_diary_entry, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val event = events[position]
            // Rows reuse the diary entry layout; a null title shows as empty text.
            holder.itemView.findViewById<TextView>(R.id.diary_item_title).text = event.title ?: ""
            holder.itemView.findViewById<TextView>(R.id.diary_item_subtitle).text = format.format(event.start.toDate())
        }

        override fun getItemCount(): Int = events.size
    }
}
