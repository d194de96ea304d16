/*
 * Converts club memberships between the club_member table and ClubMember. Both directions use the
 * same column names, so a value written by toContentValues reads back through fromCursor.
 */
package velrato.android.common.domain.model.club.member

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import javax.inject.Inject

/**
 * Maps rows of the club_member table to [ClubMember]s and back.
 */
class ClubMemberMapper @Inject constructor() : Mapper(), Mapper.CursorMapper, Mapper.ContentValuesMapper<ClubMember> {

    /**
     * Reads only the row the cursor currently points at; moving the cursor is up to the caller.
     */
    override fun fromCursor(cursor: Cursor): ClubMember {
        return ClubMember(
            userId = CursorHelper.getLong(cursor, "user_id"),
            clubId = CursorHelper.getLong(cursor, "club_id"),
            memberId = CursorHelper.getLong(cursor, "member_id"),
            externalId = CursorHelper.getString(cursor, "external_id"),
            role = CursorHelper.getString(cursor, "role"),
            status = CursorHelper.getString(cursor, "status"),
            active = CursorHelper.getBoolean(cursor, "active"),
            superClubId = CursorHelper.getLong(cursor, "super_club_id")
        )
    }

    override fun toContentValues(clubMember: ClubMember): ContentValues {
        val values = ContentValues()
        values.put("user_id", clubMember.userId)
        values.put("club_id", clubMember.clubId)
        values.put("member_id", clubMember.memberId)
        values.put("external_id", clubMember.externalId)
        values.put("role", clubMember.role)
        values.put("status", clubMember.status)
        // The flag is stored as 1 or 0, which fromCursor reads back as a boolean. The nullable
        // fields above are written as SQL NULL when they are null, and superClubId is written even
        // when it is the default 0.
        values.put("active", if (clubMember.active) 1 else 0)
        values.put("super_club_id", clubMember.superClubId)
        return values
    }
}
