/*
 * Converts CoachClient between coach_client cursor rows, ContentValues for writing those rows, and
 * the JSON object sent to the API. fromCursor reads columns by the same names that toContentValues
 * writes, so a column renamed in one must be renamed in the other. Booleans are stored as 1 or 0
 * and gender as its initial, which fromCursor turns back through Gender.fromInitial.
 * timestampOrNull is shared by every nullable timestamp column, while created and modified are
 * always read and written.
 */
package velrato.android.coaching.domain.model.client

import android.content.ContentValues
import android.database.Cursor
import org.json.JSONObject
import velrato.android.common.data.Gender
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

/**
 * Maps coach_client rows. Timestamps are stored in milliseconds; an unset timestamp or id is
 * stored as NULL.
 */
class CoachClientMapper @Inject constructor() : Mapper(), Mapper.CursorMapper, Mapper.ContentValuesMapper<CoachClient> {

    /**
     * The constructor covers the primary fields. The properties that CoachClient gives default
     * values to are filled in afterwards from their own columns.
     */
    override fun fromCursor(cursor: Cursor): CoachClient {
        val client = CoachClient(
                localMemberId = CursorHelper.getLongOrNull(cursor, "_id"),
                memberId = CursorHelper.getLongOrNull(cursor, "member_id"),
                userId = CursorHelper.getLongOrNull(cursor, "user_id"),
                coachId = CursorHelper.getLongOrNull(cursor, "coach_id"),
                length = CursorHelper.getFloat(cursor, "length"),
                weight = CursorHelper.getFloat(cursor, "weight"),
                picture = CursorHelper.getString(cursor, "picture"),
                firstName = CursorHelper.getString(cursor, "firstname"),
                lastName = CursorHelper.getString(cursor, "lastname"),
                email = CursorHelper.getString(cursor, "email"),
                mobile = CursorHelper.getString(cursor, "mobile"),
                phone = CursorHelper.getString(cursor, "phone"),
                birthday = CursorHelper.getString(cursor, "birthday"),
                language = CursorHelper.getString(cursor, "language"),
                street = CursorHelper.getString(cursor, "street"),
                streetExtra = CursorHelper.getString(cursor, "street_extra"),
                zipcode = CursorHelper.getString(cursor, "zipcode"),
                city = CursorHelper.getString(cursor, "city"),
                countryCode = CursorHelper.getString(cursor, "country_code"),
                gender = CursorHelper.getString(cursor, "gender")?.let { Gender.fromInitial(it) },
                accountNumber = CursorHelper.getString(cursor, "account_number"),
                accountHolder = CursorHelper.getString(cursor, "account_holder"),
                accountHolderPlace = CursorHelper.getString(cursor, "account_holder_place"),
                bicCode = CursorHelper.getString(cursor, "bic_code"),
                isPro = CursorHelper.getBoolean(cursor, "is_pro"),
                proStart = timestampOrNull(cursor, "pro_start"),
                proEnd = timestampOrNull(cursor, "pro_end"),
                invitationDate = timestampOrNull(cursor, "invitation_date"),
                isPending = CursorHelper.getBoolean(cursor, "is_pending"),
                dirty = CursorHelper.getBoolean(cursor, "dirty"),
                modified = Timestamp.fromMillis(CursorHelper.getLong(cursor, "modified"))
        )
        // These assignments replace the constructor defaults with the stored values. The club
        // comes from club_id, not the primary-club preference, and hasPicture comes from
        // has_picture, not from whether picture is set. So a row stored with a picture URL but
        // has_picture 0 yields getProfilePictureUrl() == null.
        client.clubId = CursorHelper.getLong(cursor, "club_id")
        client.hasPicture = CursorHelper.getBoolean(cursor, "has_picture")
        client.pictureUpdated = timestampOrNull(cursor, "picture_updated")
        client.activationKey = CursorHelper.getString(cursor, "activation_key")
        client.lastInviteSent = timestampOrNull(cursor, "last_invite_sent")
        // The default of true is overwritten, so a row with pro_editable 0 is read back as not
        // editable.
        client.proEditable = CursorHelper.getBoolean(cursor, "pro_editable")
        client.isFrozen = CursorHelper.getBoolean(cursor, "is_frozen")
        client.frozenUntil = timestampOrNull(cursor, "frozen_until")
        client.endDate = timestampOrNull(cursor, "end_date")
        // The constructor sets created to modified; the stored column replaces that here, so the
        // two can differ after a round trip.
        client.created = Timestamp.fromMillis(CursorHelper.getLong(cursor, "created"))
        return client
    }

    /**
     * A client without a local id gets none here, so an insert lets the database assign it.
     */
    override fun toContentValues(client: CoachClient): ContentValues = ContentValues().also {
        client.localMemberId?.let { id -> it.put("_id", id) }
        // A null memberId, userId or coachId is written as NULL, so an update clears any value
        // stored before.
        it.put("member_id", client.memberId)
        it.put("user_id", client.userId)
        it.put("coach_id", client.coachId)
        // clubId is never null. It is 0 when the client was built while profile.primary_club was
        // unset and no row value replaced it.
        it.put("club_id", client.clubId)
        it.put("length", client.length)
        it.put("weight", client.weight)
        it.put("picture", client.picture)
        // Each boolean is written as 1 or 0 and read back in fromCursor with
        // CursorHelper.getBoolean.
        it.put("has_picture", if (client.hasPicture) 1 else 0)
        // An unset pictureUpdated is written as NULL, which timestampOrNull later reads back as
        // null. The other nullable timestamps below follow the same path.
        it.put("picture_updated", client.pictureUpdated?.getMillis())
        it.put("firstname", client.firstName)
        it.put("lastname", client.lastName)
        it.put("email", client.email)
        it.put("mobile", client.mobile)
        it.put("phone", client.phone)
        it.put("birthday", client.birthday)
        it.put("language", client.language)
        it.put("street", client.street)
        it.put("street_extra", client.streetExtra)
        it.put("zipcode", client.zipcode)
        it.put("city", client.city)
        it.put("country_code", client.countryCode)
        // Only the initial is stored, and fromCursor rebuilds the Gender from it; a null gender
        // stays NULL.
        it.put("gender", client.gender?.initial)
        it.put("account_number", client.accountNumber)
        it.put("account_holder", client.accountHolder)
        it.put("account_holder_place", client.accountHolderPlace)
        it.put("bic_code", client.bicCode)
        it.put("is_pro", if (client.isPro) 1 else 0)
        it.put("pro_start", client.proStart?.getMillis())
        it.put("pro_end", client.proEnd?.getMillis())
        it.put("pro_editable", if (client.proEditable) 1 else 0)
        it.put("invitation_date", client.invitationDate?.getMillis())
        it.put("last_invite_sent", client.lastInviteSent?.getMillis())
        it.put("activation_key", client.activationKey)
        it.put("is_pending", if (client.isPending) 1 else 0)
        it.put("is_frozen", if (client.isFrozen) 1 else 0)
        it.put("frozen_until", client.frozenUntil?.getMillis())
        it.put("end_date", client.endDate?.getMillis())
        it.put("dirty", if (client.dirty) 1 else 0)
        // created and modified are non-null and always written in milliseconds, matching the plain
        // getLong reads in fromCursor.
        it.put("created", client.created.getMillis())
        it.put("modified", client.modified.getMillis())
    }

    /**
     * The client as the API takes a new club member: the fields the API answers with, times in
     * seconds; unset values are left out.
     */
    fun toJson(client: CoachClient): JSONObject = JSONObject().also {
        // club_id is always sent. The putOpt fields after it are skipped when their value is null,
        // so no key is sent for them.
        it.put("club_id", client.clubId)
        it.putOpt("firstname", client.firstName)
        it.putOpt("lastname", client.lastName)
        it.putOpt("email", client.email)
        it.putOpt("mobile", client.mobile)
        it.putOpt("phone", client.phone)
        it.putOpt("birthday", client.birthday)
        it.putOpt("language", client.language)
        it.putOpt("street", client.street)
        it.putOpt("street_extra", client.streetExtra)
        it.putOpt("zipcode", client.zipcode)
        it.putOpt("city", client.city)
        it.putOpt("country_code", client.countryCode)
        it.putOpt("gender", client.gender?.initial)
        it.putOpt("account_number", client.accountNumber)
        it.putOpt("account_holder", client.accountHolder)
        it.putOpt("account_holder_place", client.accountHolderPlace)
        it.putOpt("bic_code", client.bicCode)
        // length and weight are always sent as doubles, so an unset 0 value goes out as 0.0 rather
        // than being left out.
        it.put("length", client.length.toDouble())
        it.put("weight", client.weight.toDouble())
        // is_pro goes to the API as a JSON boolean, unlike the 1 or 0 stored in the database.
        it.put("is_pro", client.isPro)
        // The pro period is sent in seconds from getSeconds, while the database column holds
        // milliseconds. Each end is left out when it is null.
        it.putOpt("pro_start", client.proStart?.getSeconds())
        it.putOpt("pro_end", client.proEnd?.getSeconds())
    }

    /**
     * A NULL column yields null instead of a Timestamp. For example, a client never frozen keeps
     * frozenUntil null.
     */
    private fun timestampOrNull(cursor: Cursor, column: String): Timestamp? =
            CursorHelper.getLongOrNull(cursor, column)?.let { Timestamp.fromMillis(it) }
}
