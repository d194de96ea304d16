package velrato.android.virtuagym.presentation.screen.settings.notification.model

import android.content.Context
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** How long before a booked event its reminder comes, in [seconds]. */
enum class ReminderInAdvance(val seconds: Int) {
    FIFTEEN_MINUTES(15 * 60),
    THIRTY_MINUTES(30 * 60),
    ONE_HOUR(60 * 60),
    TWO_HOURS(2 * 60 * 60),
    ONE_DAY(24 * 60 * 60);

    fun toDisplayableString(context: Context): String =
        if (seconds >= 60 * 60) {
            val hours = seconds / (60 * 60)
            context.resources.getQuantityString(R.plurals.reminder_in_advance_hours, hours, hours)
        } else {
            val minutes = seconds / 60
            context.resources.getQuantityString(R.plurals.reminder_in_advance_minutes, minutes, minutes)
        }

    companion object {
        /** A lead time that is not offered falls back to one hour. */
        fun fromSeconds(seconds: Int): ReminderInAdvance = values().firstOrNull { it.seconds == seconds } ?: ONE_HOUR
    }
}
