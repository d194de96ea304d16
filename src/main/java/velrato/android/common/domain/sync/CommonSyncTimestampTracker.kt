package velrato.android.common.domain.sync

import velrato.android.common.VelratoAppBase

/**
 * Keeps, per synced entity, the time of the last successful download, so the next download only
 * asks for what changed since then. Times are kept in seconds, as the API takes them.
 */
class CommonSyncTimestampTracker {

    enum class Options(override val key: String) : SyncOptions {
        ACTIVITY("activity"),
        ACTIVITY_DEFINITION("activity_definition"),
        BODYMETRIC("bodymetric"),
        FOOD_DEFINITION("food_definition"),
        FOOD_DEFINITION_CLUB("food_definition_club"),
        FOOD_INSTANCE("food_instance"),
        FOOD_PLAN("food_plan");

        private val prefKey: String
            get() = PREF_PREFIX + key

        /** Seconds of the last successful download; 0 before the first one. */
        fun getTimestamp(): Long = VelratoAppBase.prefs.getLong(prefKey, 0L)

        fun updateTimestamp(seconds: Long) {
            VelratoAppBase.prefs.putLong(prefKey, seconds)
        }

        /** The next download fetches everything again. */
        fun resetTimestamp() {
            VelratoAppBase.prefs.remove(prefKey)
        }
    }

    companion object {
        const val PREF_PREFIX = "sync.timestamp."

        /** Forgets every download time, e.g. when the user logs out. */
        fun resetAll() {
            Options.values().forEach { it.resetTimestamp() }
        }
    }
}
