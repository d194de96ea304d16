package velrato.android.coaching.domain.db.note

/**
 * Coaches' notes about club members, as MemberNoteMapper reads and writes them. Timestamps in
 * milliseconds.
 */
object MemberNoteTable {
    const val TABLE = "member_note"

    const val CREATE_TABLE = "CREATE TABLE $TABLE (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "note_id INTEGER, " +
            "member_local_id INTEGER, " +
            "member_id INTEGER, " +
            "club_id INTEGER, " +
            "text TEXT, " +
            "type TEXT, " +
            "timestamp_created INTEGER, " +
            "timestamp_edit INTEGER, " +
            "deleted INTEGER DEFAULT 0, " +
            "dirty INTEGER DEFAULT 0)"
}
