package velrato.android.activity_core.domain.db.planinstance

/** Table "plan_instance": scheduled plans. Start and end dates are in seconds. */
object PlanInstanceTable {
    const val TABLE = "plan_instance"

    const val ID = "_id"
    const val REMOTE_ID = "remote_id"
    const val LOCAL_PLAN_DEFINITION_ID = "local_plan_definition_id"
    const val REMOTE_PLAN_DEFINITION_ID = "remote_plan_definition_id"
    const val START_DATE = "start_date"
    const val END_DATE = "end_date"
    const val USER_ID = "user_id"
    const val DELETED = "deleted"
    const val DIRTY = "dirty"

    /** The table as this package reads and writes it. */
    const val CREATE_TABLE = "CREATE TABLE $TABLE (" +
            "$ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "$REMOTE_ID INTEGER, " +
            "$LOCAL_PLAN_DEFINITION_ID INTEGER, " +
            "$REMOTE_PLAN_DEFINITION_ID INTEGER, " +
            "$START_DATE INTEGER, " +
            "$END_DATE INTEGER, " +
            "$USER_ID INTEGER, " +
            "$DELETED INTEGER DEFAULT 0, " +
            "$DIRTY INTEGER DEFAULT 0)"
}
