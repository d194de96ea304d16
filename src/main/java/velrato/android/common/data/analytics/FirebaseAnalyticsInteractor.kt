/*
 * Turns every analytics call into a record kept in one shared, capped list and written to the
 * debug log. The screen methods all end in logScreenView, which builds a "screen_view" record, and
 * the event methods in logEvent or record. onClubSwitched reads the lateinit fields, so they must
 * be assigned before it runs. Records from all instances go to the same companion list.
 */
package velrato.android.common.data.analytics

import android.content.Context
import android.util.Log
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor

/**
 * Local stand-in for the analytics service: every screen view, event and user property is logged
 * and kept in [recorded], in order, and nothing leaves the device.
 */
class FirebaseAnalyticsInteractor(val context: Context) {

    /**
     * Must be set before onClubSwitched, as must clubFeatures; reading either one unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var userDetails: UserDetails

    lateinit var clubFeatures: ClubFeatures

    lateinit var goalRetrieveInteractor: GoalRetrieveInteractor

    /**
     * One entry of recorded: the event name and its parameters, already turned into strings.
     */
    class Record(val name: String, val parameters: Map<String, String>)

    @JvmOverloads
    fun logScreenView(screen: AnalyticsScreen, parameters: AnalyticsParameterBuilder? = null) {
        val values = LinkedHashMap<String, String>()
        /**
         * screen_name goes in first; a builder parameter with the same key overwrites the value
         * but keeps the first position, because LinkedHashMap keeps insertion order when a key is
         * overwritten.
         */
        values["screen_name"] = screen.screenName
        parameters?.let { values.putAll(it.build()) }
        record("screen_view", values)
    }

    /**
     * trackScreen, trackScreenView, logScreen, sendScreenName and trackWithParameters differ only
     * in signature; all of them give the same screen_view record.
     */
    @JvmOverloads
    fun trackScreen(screen: AnalyticsScreen, parameters: AnalyticsParameterBuilder? = null) =
        logScreenView(screen, parameters)

    fun trackScreenView(screen: AnalyticsScreen) = logScreenView(screen)

    fun logScreen(screen: AnalyticsScreen) = logScreenView(screen)

    fun sendScreenName(screen: AnalyticsScreen) = logScreenView(screen)

    fun trackWithParameters(screen: AnalyticsScreen, parameters: AnalyticsParameterBuilder) =
        logScreenView(screen, parameters)

    /**
     * The record is named by the event's technicalName; with no builder it gets an empty map.
     */
    @JvmOverloads
    fun logEvent(event: AnalyticsEvent, parameters: AnalyticsParameterBuilder? = null) =
        record(event.technicalName, parameters?.build() ?: emptyMap())

    fun trackEvent(event: AnalyticsEvent, parameters: AnalyticsParameterBuilder? = null) =
        logEvent(event, parameters)

    /**
     * Records a raw name with no parameters and skips the AnalyticsEvent lookup.
     */
    fun trackEvent(eventName: String) = record(eventName, emptyMap())

    fun track(event: AnalyticsEvent, parameters: AnalyticsParameterBuilder) = logEvent(event, parameters)

    /** Records the user properties that change with the selected club. */
    fun onClubSwitched() {
        record(
            "user_properties",
            mapOf(
                "club_id" to userDetails.clubId.toString(),
                "coach" to userDetails.hasCoachingFeatures().toString(),
                "challenges_enabled" to clubFeatures.isChallengesEnabled.toString(),
            )
        )
    }

    private fun record(name: String, parameters: Map<String, String>) {
        // The lock on the shared list keeps add and trim together when several threads record at
        // once.
        synchronized(recorded) {
            recorded.add(Record(name, parameters))
            // Once the list holds MAX_RECORDS entries, each new record drops the oldest, so the
            // 501st record removes the first.
            if (recorded.size > MAX_RECORDS) {
                recorded.removeAt(0)
            }
        }
        // The log line is, for example, "screen_view {screen_name=...}".
        Log.d(TAG, "$name $parameters")
    }

    companion object {
        private const val TAG = "Analytics"

        private const val MAX_RECORDS = 500

        /** The last MAX_RECORDS records since the app started, oldest first. */
        @JvmField
        val recorded: MutableList<Record> = mutableListOf()
    }
}
