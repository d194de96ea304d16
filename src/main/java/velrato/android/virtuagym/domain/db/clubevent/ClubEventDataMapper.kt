package velrato.android.virtuagym.domain.db.clubevent

import velrato.android.common.data.db.DataMapper
import velrato.android.virtuagym.domain.model.clubevent.ClubEvent
import velrato.android.virtuagym.domain.model.clubevent.ClubEventMapper
import rx.Single
import javax.inject.Inject

/**
 * Writes the club_event table of the club's scheduled classes.
 */
class ClubEventDataMapper @Inject constructor() : DataMapper() {

    private val mapper = ClubEventMapper()

    /**
     * Stores the events in place of the stored ones: an event the answer no longer holds (a cancelled booking) goes.
     */
    fun replace(events: List<ClubEvent>): Single<Int> = transaction { it.delete(TABLE, null, null); replaceAll(TABLE, events.map { mapper.toContentValues(it) }) }

    fun deleteAll(): Single<Int> = transaction { it.delete(TABLE, null, null) }

    companion object {
        const val TABLE = "club_event"
    }
}
