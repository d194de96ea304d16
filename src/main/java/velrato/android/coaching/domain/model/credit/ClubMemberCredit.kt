package velrato.android.coaching.domain.model.credit

import velrato.android.common.data.unit.Timestamp

/**
 * A club member's balance of one kind of credit; [creditType] identifies the kind on the server.
 */
class ClubMemberCredit(
        val clubId: Long,
        val memberId: Long,
        val creditType: String,
        val name: String,
        val amount: Int,
        val expirationDate: Timestamp?
)
