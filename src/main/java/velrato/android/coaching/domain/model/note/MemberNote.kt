package velrato.android.coaching.domain.model.note

import velrato.android.common.data.unit.Timestamp

/**
 * A coach's note about a club member. The member is known locally by [memberLocalId]
 * (coach_client._id) and on the server by [memberRemoteId]; [type] is a
 * [MemberNoteType.technicalValue].
 */
class MemberNote(
        var localId: Long?,
        var remoteId: Long?,
        var memberLocalId: Long?,
        memberRemoteId: Long?,
        var clubId: Long,
        var text: String,
        var type: String,
        var created: Timestamp,
        var modified: Timestamp,
        var deleted: Boolean,
        var dirty: Boolean
) {

    private var remoteMemberId: Long? = memberRemoteId

    val memberRemoteId: Long?
        get() = remoteMemberId

    fun setMemberRemoteId(memberRemoteId: Long?) {
        remoteMemberId = memberRemoteId
    }

    /**
     * The local member id to store the note under: the given client's, or the note's own when the
     * client has none.
     */
    fun toMemberLocalId(clientLocalId: Long?): Long? = clientLocalId ?: memberLocalId

    val noteType: MemberNoteType?
        get() = MemberNoteType.fromTechnicalValue(type)
}
