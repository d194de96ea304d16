package velrato.android.coaching.domain.db.medical

/**
 * Clients' medical and intake information, as MedicalInfoMapper reads and writes it. Timestamps
 * in milliseconds.
 */
object MedicalInfoTable {
    const val TABLE = "medical_info"

    const val CREATE_TABLE = "CREATE TABLE $TABLE (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "medical_info_id INTEGER, " +
            "member_id INTEGER, " +
            "club_id INTEGER, " +
            "author_id INTEGER, " +
            "type TEXT, " +
            "value TEXT, " +
            "timestamp_created INTEGER, " +
            "timestamp_edit INTEGER, " +
            "deleted INTEGER DEFAULT 0, " +
            "dirty INTEGER DEFAULT 0)"
}
