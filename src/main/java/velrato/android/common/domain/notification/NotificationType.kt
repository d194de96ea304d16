package velrato.android.common.domain.notification

/** The kinds of notification the app posts, each on its own channel. */
enum class NotificationType(val notificationChannel: String) {
    WORKOUT("virtuagym_workout_reminders"),
    CLASS_REMINDER("virtuagym_event_reminders"),
    MEDIA_CONTROLS("virtuagym_media_controls")
}
