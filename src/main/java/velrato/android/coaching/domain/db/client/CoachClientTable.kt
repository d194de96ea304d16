/*
 * Holds the SQL that creates the client table, while the extension functions and operations name
 * it by the literal coach_client rather than TABLE. The _id column is the local id written back
 * into CoachClient.localMemberId after an insert. The member_id column is the remote member id,
 * null until the club knows the client. The dirty column marks unsent changes for findUnsynced and
 * findUpdated.
 */
package velrato.android.coaching.domain.db.client

/**
 * The coach's clients, as CoachClientMapper reads and writes them. Timestamps in milliseconds.
 */
object CoachClientTable {
    const val TABLE = "coach_client"

    /**
     * The only unique key is _id, so CONFLICT_REPLACE overwrites a row only when the values carry
     * a matching _id, since member_id has no unique constraint. AUTOINCREMENT keeps SQLite from
     * reusing the _id of a deleted row.
     */
    const val CREATE_TABLE = "CREATE TABLE $TABLE (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "member_id INTEGER, " +
            "user_id INTEGER, " +
            "coach_id INTEGER, " +
            "club_id INTEGER, " +
            "length REAL DEFAULT 0, " +
            "weight REAL DEFAULT 0, " +
            "picture TEXT, " +
            "has_picture INTEGER DEFAULT 0, " +
            "picture_updated INTEGER, " +
            "firstname TEXT, " +
            "lastname TEXT, " +
            "email TEXT, " +
            "mobile TEXT, " +
            "phone TEXT, " +
            "birthday TEXT, " +
            "language TEXT, " +
            "street TEXT, " +
            "street_extra TEXT, " +
            "zipcode TEXT, " +
            "city TEXT, " +
            "country_code TEXT, " +
            "gender TEXT, " +
            "account_number TEXT, " +
            "account_holder TEXT, " +
            "account_holder_place TEXT, " +
            "bic_code TEXT, " +
            "is_pro INTEGER DEFAULT 0, " +
            "pro_start INTEGER, " +
            "pro_end INTEGER, " +
            "pro_editable INTEGER DEFAULT 1, " +
            "invitation_date INTEGER, " +
            "last_invite_sent INTEGER, " +
            "activation_key TEXT, " +
            "is_pending INTEGER DEFAULT 0, " +
            "is_frozen INTEGER DEFAULT 0, " +
            "frozen_until INTEGER, " +
            "end_date INTEGER, " +
            "dirty INTEGER DEFAULT 0, " +
            "created INTEGER, " +
            "modified INTEGER)"
}
