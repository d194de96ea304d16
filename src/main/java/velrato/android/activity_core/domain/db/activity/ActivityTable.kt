/*
 * Holds the column names of the activity table, so that every repository query and the create
 * statement spell them the same way. The reads build their SQL from these names: they filter on
 * DELETED = 0, bound TIMESTAMP between the start and end milliseconds of a day, and split rows for
 * sync by DIRTY and REMOTE_ID.
 */
package velrato.android.activity_core.domain.db.activity

/**
 * Table "actinst": activity instances. TIMESTAMP is the activity's day in milliseconds; DAY is the
 * workout day index of a plan template; durations are in seconds.
 */
object ActivityTable {
    /**
     * Every query interpolates this name, so changing it points the queries at a different table
     * than the one existing databases hold.
     */
    const val TABLE = "actinst"

    const val ID = "_id"
    /**
     * This is the same column as ID: both name the autoincrement primary key.
     */
    const val ACTIVITY_ID = "_id"
    /**
     * Stays null until the backend has the activity; among dirty rows, a null here marks a new
     * activity and a value marks an updated one.
     */
    const val REMOTE_ID = "act_inst_id"
    const val DEFINITION_ID = "actdefid"
    const val USER_ID = "user_id"
    const val SETS = "sets"
    const val REPS = "reps"
    const val DURATION = "duration"
    const val DONE = "done"
    const val KCAL = "kcal"
    const val SPEED = "speed"
    const val SPEED_UNIT = "speed_unit"
    const val DISTANCE = "distance"
    const val DISTANCE_UNIT = "distance_unit"
    const val PLAN_INSTANCE_ID = "plan_instance_id"
    const val PLAN_INSTANCE_REMOTE_ID = "plan_instance_remote_id"
    /**
     * Plan templates are the rows with this set and PLAN_INSTANCE_ID null; they are ordered by DAY
     * and then ORDER.
     */
    const val PLAN_DEFINITION_ID = "plan_definition_id"
    const val PLAN_DEFINITION_REMOTE_ID = "plan_definition_remote_id"
    const val DAY = "day"
    /**
     * Gives the position within the user's day; a new activity gets the highest value plus one, or
     * 0 on an empty day.
     */
    const val ORDER = "ord"
    /**
     * Null for plan templates, which the sync reads drop with IS NOT NULL and which no day range
     * can match.
     */
    const val TIMESTAMP = "timestamp"
    const val LAST_MODIFIED = "timestamp_edit"
    const val STRENGTH_SETS = "strength_sets"
    const val SET_TYPE = "set_type"
    const val PLAN_DETAILED_CONFIG = "plan_detailed_config"
    const val STRENGTH = "strength"
    const val EXTERNAL_DATA_TYPE = "external_data_type"
    /**
     * Compared without regard to case, through LOWER on both sides.
     */
    const val EXTERNAL_ORIGIN = "external_origin"
    const val EXTERNAL_ID = "external_id"
    const val FLAGGED = "flagged"
    const val GUID = "guid"
    const val DETAILS = "details"
    const val COACHING_ID = "coaching_id"
    const val LINKED_TO_NEXT = "linked_to_next"
    /**
     * Is 1 for changed rows that still wait for sync, and defaults to 0.
     */
    const val DIRTY = "dirty"
    /**
     * A soft-delete flag: the day and sync reads require 0, while the deleted list takes the rows
     * with 1.
     */
    const val DELETED = "deleted"

    /** The table as this package reads and writes it. */
    const val CREATE_TABLE = "CREATE TABLE $TABLE (" +
            "$ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "$REMOTE_ID INTEGER, " +
            "$DEFINITION_ID INTEGER, " +
            "$USER_ID INTEGER, " +
            "$SETS INTEGER, " +
            "$REPS INTEGER, " +
            "$DURATION INTEGER, " +
            "$DONE INTEGER DEFAULT 0, " +
            "$KCAL INTEGER, " +
            "$SPEED REAL, " +
            "$SPEED_UNIT TEXT, " +
            "$DISTANCE REAL, " +
            "$DISTANCE_UNIT TEXT, " +
            "$PLAN_INSTANCE_ID INTEGER, " +
            "$PLAN_INSTANCE_REMOTE_ID INTEGER, " +
            "$PLAN_DEFINITION_ID INTEGER, " +
            "$PLAN_DEFINITION_REMOTE_ID INTEGER, " +
            "$DAY INTEGER, " +
            "$ORDER INTEGER, " +
            "$TIMESTAMP INTEGER, " +
            "$LAST_MODIFIED INTEGER, " +
            "$STRENGTH_SETS TEXT, " +
            "$SET_TYPE INTEGER, " +
            "$PLAN_DETAILED_CONFIG TEXT, " +
            "$STRENGTH TEXT, " +
            "$EXTERNAL_DATA_TYPE TEXT, " +
            "$EXTERNAL_ORIGIN TEXT, " +
            "$EXTERNAL_ID TEXT, " +
            "$FLAGGED INTEGER DEFAULT 0, " +
            "$GUID TEXT, " +
            "$DETAILS TEXT, " +
            "$COACHING_ID INTEGER, " +
            "$LINKED_TO_NEXT INTEGER DEFAULT 0, " +
            "$DIRTY INTEGER DEFAULT 0, " +
            "$DELETED INTEGER DEFAULT 0)"
}
