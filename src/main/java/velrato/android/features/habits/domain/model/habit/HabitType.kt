package velrato.android.features.habits.domain.model.habit

/**
 * The kinds of habit; [value] is the type stored with a habit and sent by the API.
 */
enum class HabitType(val value: String) {
    CARDIO("cardio"),
    STRENGTH("strength"),
    STEPS("steps");

    companion object {
        fun fromValue(value: String?): HabitType? = values().firstOrNull { it.value == value }
    }
}
