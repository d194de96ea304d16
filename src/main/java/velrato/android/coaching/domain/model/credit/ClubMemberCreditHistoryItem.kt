package velrato.android.coaching.domain.model.credit

import velrato.android.common.data.unit.Timestamp

/**
 * One change to a member's credit: [amount] is positive for credit added and negative for credit
 * used or removed.
 */
class ClubMemberCreditHistoryItem(
        val amount: Int,
        val description: String?,
        val date: Timestamp
)
