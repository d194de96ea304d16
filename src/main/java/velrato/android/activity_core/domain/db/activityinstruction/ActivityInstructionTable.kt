package velrato.android.activity_core.domain.db.activityinstruction

/** Table "activity_instruction": the instruction steps of an activity definition. */
object ActivityInstructionTable {
    const val TABLE = "activity_instruction"

    const val ID = "_id"
    const val DEFINITION_ID = "actdefid"
    const val ORDER = "ord"
    const val TEXT = "text"
    const val IMAGE_URL = "image_url"

    /** The table as this package reads and writes it. */
    const val CREATE_TABLE = "CREATE TABLE $TABLE (" +
            "$ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "$DEFINITION_ID INTEGER, " +
            "$ORDER INTEGER, " +
            "$TEXT TEXT, " +
            "$IMAGE_URL TEXT)"
}
