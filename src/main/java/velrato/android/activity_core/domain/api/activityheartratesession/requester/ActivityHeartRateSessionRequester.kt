/*
 * Posts one heart-rate session. On subscription, post looks up the remote id of the session's
 * activity in the activity table. If that id is missing, post fails the Single; otherwise it
 * builds the JSON body and executes a POST to "activity/heartrate". The lookup runs inside
 * ActivityCoreDatabase.single, so it happens only when the result is subscribed to.
 */
package velrato.android.activity_core.domain.api.activityheartratesession.requester

import org.json.JSONArray
import org.json.JSONObject
import rx.Single
import javax.inject.Inject
import velrato.android.activity_core.domain.api.ActivityCoreApiClient
import velrato.android.activity_core.domain.db.ActivityCoreDatabase
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activityheartratesession.ActivityHeartRateSession
import velrato.android.activity_core.domain.model.activityheartratesession.HeartRateJsonParser
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.request.PathApiRequestPost
import velrato.android.common.data.api.response.ApiResponse

/**
 * Heart-rate sessions recorded during activities, sent to the API by the heart-rate sync. A
 * session is posted under the remote id of its activity, so its activity must be sent first.
 */
class ActivityHeartRateSessionRequester @Inject constructor() {

    @Inject
    lateinit var apiClient: ApiClient

    /**
     * post wraps its toJson output in JSONArray, which throws JSONException unless the text is a
     * JSON array.
     */
    @Inject
    lateinit var jsonParser: HeartRateJsonParser

    @Inject
    lateinit var activityCoreApiClient: ActivityCoreApiClient

    fun post(session: ActivityHeartRateSession): Single<ApiResponse> = ActivityCoreDatabase.single {
        // queryFirst appends LIMIT 1. No matching row and a NULL remote id both produce null.
        ActivityCoreDatabase.queryFirst(
            "SELECT ${ActivityTable.REMOTE_ID} FROM ${ActivityTable.TABLE} WHERE ${ActivityTable.ID} = ?",
            listOf(session.activityLocalId)
        ) { if (it.isNull(0)) null else it.getLong(0) }
    }.flatMap { activityRemoteId ->
        if (activityRemoteId == null || activityRemoteId == 0L) {
            // A null id and 0 both count as unsynced. The failure is delivered through the Single
            // rather than thrown.
            Single.error(IllegalStateException("The activity of heart rate session ${session.localId} is not synced yet"))
        } else {
            // timestamp_edit is sent in whole seconds: 1 500 999 ms becomes 1500.
            val body = JSONObject()
                .put("act_inst_id", activityRemoteId)
                .put("heart_rates", JSONArray(jsonParser.toJson(session.heartRates)))
                .put("min", session.minimum)
                .put("max", session.maximum)
                .put("timestamp_edit", session.timestampEdit.getMillis() / 1000)
            apiClient.execute(PathApiRequestPost("activity/heartrate", body))
        }
    }
}
