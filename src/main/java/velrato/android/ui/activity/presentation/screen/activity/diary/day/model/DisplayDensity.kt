package velrato.android.ui.activity.presentation.screen.activity.diary.day.model

/**
 * How much each activity row of a diary day shows: DEFAULT shows title and summary, ADVANCED
 * also shows the sets or cardio values and the notes. [id] is the value stored in the settings.
 */
enum class DisplayDensity(val id: Int, val technicalName: String) {
    DEFAULT(0, "default"),
    ADVANCED(1, "advanced");

    companion object {
        /** The density stored under [id]; an unknown id gives null. */
        @JvmStatic
        fun fromId(id: Int): DisplayDensity? = values().firstOrNull { it.id == id }
    }
}
