package velrato.android.activity_core.domain.db.elralor

/**
 * Parts of the workout (plan definition) filter query.
 */
class WorkoutQueryBuilder {

    /** Workout length choices of the filter, as a minute range (upper bound included). */
    enum class WorkoutDurationOption(val minMinutes: Int, val maxMinutes: Int) {
        UP_TO_15(0, 15),
        FROM_15_TO_30(16, 30),
        FROM_30_TO_45(31, 45),
        MORE_THAN_45(46, Int.MAX_VALUE);

        fun contains(minutes: Int): Boolean = minutes in minMinutes..maxMinutes
    }
}
