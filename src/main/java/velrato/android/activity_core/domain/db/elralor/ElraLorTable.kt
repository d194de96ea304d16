/*
 * Names the plan table's columns and its create statement. The plan repositories, the plan data
 * mapper, the plan deletion operation and the plan instance data mapper all build their SQL from
 * these constants.
 */
package velrato.android.activity_core.domain.db.elralor

/** Table "plan": plan definitions (workouts). Durations are in minutes. */
object ElraLorTable {
    const val TABLE = "plan"

    const val ID = "_id"
    /**
     * Holds the backend id. It stays null until the plan is first synced, and that is how the sync
     * lists tell new plans from updated ones.
     */
    const val REMOTE_ID = "planid"
    const val NAME = "name"
    const val DESCRIPTION = "description"
    const val USER_ID = "user_id"
    const val CLUB_ID = "clubid"
    const val DAY_COUNT = "days"
    const val DIFFICULTY = "difficulty"
    const val DURATION = "duration"
    const val GOAL_ID = "goal_id"
    const val EQUIPMENT = "equipment"
    const val THUMBNAIL = "thumbnail"
    const val PRIVACY = "privacy"
    const val TIMESTAMP_EDIT = "timestamp_edit"
    const val LAST_USED = "last_used"
    const val IS_MINE = "is_mine"
    const val IS_CUSTOM = "is_custom"
    /**
     * 1 marks a plan deleted locally but kept so the deletion can be sent; deletePermanently
     * removes the row itself.
     */
    const val DELETED = "deleted"
    /**
     * 1 while the row has changes not yet sent, and markAsSynced writes 0.
     */
    const val DIRTY = "dirty"

    /** The table as this package reads and writes it. */
    const val CREATE_TABLE = "CREATE TABLE $TABLE (" +
            "$ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "$REMOTE_ID INTEGER, " +
            "$NAME TEXT, " +
            "$DESCRIPTION TEXT, " +
            "$USER_ID INTEGER, " +
            "$CLUB_ID INTEGER, " +
            "$DAY_COUNT INTEGER, " +
            "$DIFFICULTY INTEGER, " +
            "$DURATION INTEGER, " +
            "$GOAL_ID INTEGER, " +
            "$EQUIPMENT TEXT, " +
            "$THUMBNAIL TEXT, " +
            "$PRIVACY INTEGER, " +
            "$TIMESTAMP_EDIT INTEGER, " +
            "$LAST_USED INTEGER, " +
            "$IS_MINE INTEGER DEFAULT 0, " +
            "$IS_CUSTOM INTEGER DEFAULT 0, " +
            "$DELETED INTEGER DEFAULT 0, " +
            "$DIRTY INTEGER DEFAULT 0)"
}
