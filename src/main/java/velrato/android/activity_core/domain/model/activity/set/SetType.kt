package velrato.android.activity_core.domain.model.activity.set

/**
 * How the values of a strength set are counted: repetitions, or seconds held.
 * The id is the value stored in the database and sent to the backend.
 */
enum class SetType(val id: Int) {
    REPS(0),
    SECONDS(1);

    companion object {
        /** Unknown ids fall back to [REPS]. */
        fun fromId(id: Int): SetType = values().firstOrNull { it.id == id } ?: REPS
    }
}
