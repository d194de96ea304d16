package velrato.android.common.extensions

import java.util.Calendar
import java.util.Date
import java.util.Locale

/** value when this is true, otherwise null; pair with ?: for the other case. */
fun <T> Boolean.ifTrue(value: T): T? = if (this) value else null

fun <T> Boolean.whenTrue(value: T): T? = ifTrue(value)

fun <T> valueIf(condition: Boolean, value: T): T? = condition.ifTrue(value)

fun String.capitalizeFirst(): String =
    replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }

/** "BEGINNER" and "beginner" both read as "Beginner". */
fun String.toDisplayText(): String = lowercase(Locale.getDefault()).capitalizeFirst()

/** Full years from this birth date until today; a birthday later this year doesn't count yet. */
fun Date.calculateAge(): Int {
    val birth = Calendar.getInstance().apply { time = this@calculateAge }
    val today = Calendar.getInstance()
    var age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR)
    if (today.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
        age--
    }
    return age
}
