package velrato.android.virtuagym.domain.model.notification

import velrato.android.common.data.unit.Timestamp

/**
 * An entry of the notification center. [type] says what it is about (a new follower, a like,
 * ...); [extras] is the JSON of what it points to. Read, seen and opened are tracked apart: seen
 * once the list was shown, read once marked, opened once tapped.
 */
class Notification(
    val id: Long,
    val type: String?,
    val message: String?,
    val image: String?,
    val extras: String?,
    val timestamp: Timestamp,
    var isRead: Boolean,
    var isSeen: Boolean,
    var isOpened: Boolean
)
