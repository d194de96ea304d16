/*
 * Holds the column names of the activity definition table; the repository's searches and the data
 * mapper's writes build their SQL from them. Most reads require ENABLED = 1 and DELETED = 0. They
 * match comma-separated list columns by wrapping both the stored value and the searched item in
 * commas.
 */
package velrato.android.activity_core.domain.db.activitydefinition

/**
 * Table "actdef": activity definitions, keyed by the backend id "actdefid" (which is also the
 * local id). Lists of numbers are stored comma separated.
 */
object ActivityDefinitionTable {
    const val TABLE = "actdef"

    /**
     * Serves both as the primary key and as the key that activities point to through their
     * definition column.
     */
    const val ID = "actdefid"
    /**
     * Searched with LIKE around the trimmed query text, and sorted with NOCASE.
     */
    const val NAME = "name"
    const val TECHNICAL_NAME = "technical_name"
    const val TYPE = "activitytype"
    const val SET_TYPE = "set_type"
    const val MET = "met"
    const val DURATION_PER_REP = "duration_per_rep"
    const val DEFAULT_SETS = "default_sets"
    const val DEFAULT_DURATION = "default_duration"
    const val REPS_PER_SET = "reps_per_set"
    const val SECONDS_PER_SET = "seconds_per_set"
    const val REST_PERIODS = "rest_periods"
    /**
     * Search matches it against the given difficulty ids with IN.
     */
    const val DIFFICULTY = "difficulty"
    /**
     * Holds comma-separated keys; search strips the spaces and wraps the value in commas. For
     * example, key bar matches "mat, bar" because ",mat,bar," is LIKE "%,bar,%".
     */
    const val EQUIPMENT = "equipment"
    const val EQUIPMENT_GROUP_IDS = "equipment_group_ids"
    /**
     * Names are paired by position with PRIMARY_MUSCLE_GROUP_IDS. With names "Chest,Back" and ids
     * "3,7", id 3 maps to Chest and id 7 to Back; zip drops any extra entries in the longer list.
     */
    const val PRIMARY_MUSCLE_GROUPS = "primary_muscle_groups"
    const val SECONDARY_MUSCLE_GROUPS = "secondary_muscle_groups"
    const val PRIMARY_MUSCLE_GROUP_IDS = "primary_muscle_group_ids"
    const val SECONDARY_MUSCLE_GROUP_IDS = "secondary_muscle_group_ids"
    const val USES_WEIGHTS = "uses_weights"
    const val USES_DISTANCE = "uses_distance"
    const val RESISTANCE_EXERCISE = "resistance_exercise"
    const val PRO_ONLY = "pro_only"
    /**
     * The search, equipment and muscle group reads require 1; a new row defaults to 1.
     */
    const val ENABLED = "enabled"
    const val DELETED = "deleted"
    const val VIDEO_URL = "video_url"
    const val THUMBNAIL_URL = "thumbnail_url"
    const val DESCRIPTION = "description"
    /**
     * Platform definitions have no club; the club id list keeps only values above 0.
     */
    const val CLUB_ID = "club_id"
    const val USER_ID = "user_id"

    /** Only present in rows read together with an activity. */
    const val ACTIVITY_LOCAL_ID = "activity_local_id"

    /** The table as this package reads and writes it. */
    const val CREATE_TABLE = "CREATE TABLE $TABLE (" +
            "$ID INTEGER PRIMARY KEY, " +
            "$NAME TEXT, " +
            "$TECHNICAL_NAME TEXT, " +
            "$TYPE INTEGER, " +
            "$SET_TYPE INTEGER, " +
            "$MET REAL, " +
            "$DURATION_PER_REP INTEGER, " +
            "$DEFAULT_SETS INTEGER, " +
            "$DEFAULT_DURATION INTEGER, " +
            "$REPS_PER_SET TEXT, " +
            "$SECONDS_PER_SET TEXT, " +
            "$REST_PERIODS TEXT, " +
            "$DIFFICULTY INTEGER, " +
            "$EQUIPMENT TEXT, " +
            "$EQUIPMENT_GROUP_IDS TEXT, " +
            "$PRIMARY_MUSCLE_GROUPS TEXT, " +
            "$SECONDARY_MUSCLE_GROUPS TEXT, " +
            "$PRIMARY_MUSCLE_GROUP_IDS TEXT, " +
            "$SECONDARY_MUSCLE_GROUP_IDS TEXT, " +
            "$USES_WEIGHTS INTEGER DEFAULT 0, " +
            "$USES_DISTANCE INTEGER DEFAULT 0, " +
            "$RESISTANCE_EXERCISE INTEGER DEFAULT 0, " +
            "$PRO_ONLY INTEGER DEFAULT 0, " +
            "$ENABLED INTEGER DEFAULT 1, " +
            "$DELETED INTEGER DEFAULT 0, " +
            "$VIDEO_URL TEXT, " +
            "$THUMBNAIL_URL TEXT, " +
            "$DESCRIPTION TEXT, " +
            "$CLUB_ID INTEGER, " +
            "$USER_ID INTEGER)"
}
