package velrato.android.features.habits.domain.db.habit

/**
 * Versions of the users' habits, as HabitMapper reads and writes them. Timestamps in milliseconds.
 */
object HabitTable {
    const val TABLE = "habit"

    const val CREATE_TABLE = "CREATE TABLE $TABLE (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "remote_id TEXT, " +
            "user_id INTEGER, " +
            "type TEXT, " +
            "enabled INTEGER DEFAULT 0, " +
            "daily_goal REAL DEFAULT 0, " +
            "preferred_days TEXT, " +
            "last_day_completed INTEGER, " +
            "last_week_completed INTEGER, " +
            "created INTEGER, " +
            "modified INTEGER, " +
            "dirty INTEGER DEFAULT 0)"
}
