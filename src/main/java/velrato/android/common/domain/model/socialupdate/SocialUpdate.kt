package velrato.android.common.domain.model.socialupdate

import velrato.android.common.data.unit.Timestamp

/**
 * A post in the community stream. A message post ([isMessage]) points to its message by
 * [messageId]; [json] is the post as the API sent it, for showing it in full.
 */
class SocialUpdate(
    val id: Long,
    val authorId: Long,
    val messageId: Long?,
    val isMessage: Boolean,
    val isBlockable: Boolean,
    val json: String?,
    val timestamp: Timestamp
)
