package velrato.android.activity_core.domain.db.activityheartratesession

/** Table "activity_heart_rate_session": heart rates (JSON) measured during an activity. */
object ActivityHeartRateSessionTable {
    const val TABLE = "activity_heart_rate_session"

    const val ID = "_id"
    const val REMOTE_ID = "remote_id"
    const val ACTIVITY_LOCAL_ID = "activity_local_id"
    const val HEART_RATES = "heart_rates"
    const val TIMESTAMP_EDIT = "timestamp_edit"
    const val DIRTY = "dirty"

    /** The table as this package reads and writes it. */
    const val CREATE_TABLE = "CREATE TABLE $TABLE (" +
            "$ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "$REMOTE_ID INTEGER, " +
            "$ACTIVITY_LOCAL_ID INTEGER, " +
            "$HEART_RATES TEXT, " +
            "$TIMESTAMP_EDIT INTEGER, " +
            "$DIRTY INTEGER DEFAULT 0)"
}
