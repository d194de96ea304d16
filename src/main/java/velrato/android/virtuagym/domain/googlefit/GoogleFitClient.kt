/*
 * Reads a user's daily activity totals and latest body measurements from the fitness REST API for
 * the last signed-in Google account. Both public reads switch to the IO dispatcher, build a
 * request and pass it through get or post to execute. execute fetches an OAuth token for that
 * account, sends it as a bearer header and parses the answer as JSON. SCOPES is shared by the
 * sign-in options, the permission check and the token request, so what sign-in asks for is what
 * the token needs. The context field must be injected before any call.
 */
package velrato.android.virtuagym.domain.googlefit

import android.content.Context
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import velrato.android.common.data.unit.Timestamp
import java.io.IOException
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Reads the user's fitness data from the health service's REST API, with the token of the
 * Google account the user signed in with and granted the fitness scopes to.
 */
class GoogleFitClient @Inject constructor() {

    @Inject
    lateinit var context: Context

    /**
     * One client serves every call, so its connection pool is shared across requests.
     */
    private val httpClient = OkHttpClient()

    /**
     * Built anew on each read; requestScopes takes the first scope apart from the rest, so SCOPES
     * must keep at least one entry.
     */
    val signInOptions: GoogleSignInOptions
        get() = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestScopes(SCOPES.first(), *SCOPES.drop(1).toTypedArray())
            .build()

    fun account(): GoogleSignInAccount? = GoogleSignIn.getLastSignedInAccount(context)

    fun hasPermissions(): Boolean {
        // No signed-in account counts as missing permissions rather than as an error.
        val account = account() ?: return false
        return GoogleSignIn.hasPermissions(account, *SCOPES)
    }

    /** Forgets the account and the granted scopes. */
    fun revokeAccess() {
        GoogleSignIn.getClient(context, signInOptions).revokeAccess()
    }

    /** Steps, metres and kilocalories of each day between [start] and [end], by day start. */
    suspend fun readDailyTotals(start: Timestamp, end: Timestamp): List<DailyTotals> = withContext(Dispatchers.IO) {
        // One aggregate request covers all three types, cut into one-day buckets: a start at a
        // day's midnight and an end three days later yield three buckets of 86,400,000 ms.
        val body = JSONObject()
            .put("aggregateBy", JSONArray()
                .put(JSONObject().put("dataTypeName", TYPE_STEPS))
                .put(JSONObject().put("dataTypeName", TYPE_DISTANCE))
                .put(JSONObject().put("dataTypeName", TYPE_CALORIES)))
            .put("bucketByTime", JSONObject().put("durationMillis", TimeUnit.DAYS.toMillis(1)))
            .put("startTimeMillis", start.getMillis())
            .put("endTimeMillis", end.getMillis())
        // A missing bucket array yields an empty list.
        val buckets = post("users/me/dataset:aggregate", body).optJSONArray("bucket") ?: JSONArray()
        (0 until buckets.length()).map { i ->
            val bucket = buckets.getJSONObject(i)
            val datasets = bucket.optJSONArray("dataset") ?: JSONArray()
            var steps = 0
            var meters = 0f
            var calories = 0f
            for (d in 0 until datasets.length()) {
                val dataset = datasets.getJSONObject(d)
                // Each dataset is told apart by its source id containing a type name; a source
                // matching none adds nothing.
                val source = dataset.optString("dataSourceId")
                val points = dataset.optJSONArray("point") ?: JSONArray()
                for (p in 0 until points.length()) {
                    // Only the first value of each point is read; a point without a value array
                    // throws.
                    val value = points.getJSONObject(p).getJSONArray("value").getJSONObject(0)
                    when {
                        source.contains(TYPE_STEPS) -> steps += value.optInt("intVal")
                        source.contains(TYPE_DISTANCE) -> meters += value.optDouble("fpVal", 0.0).toFloat()
                        source.contains(TYPE_CALORIES) -> calories += value.optDouble("fpVal", 0.0).toFloat()
                    }
                }
            }
            // The API sends the bucket start as millisecond text; a missing or non-numeric one
            // throws.
            DailyTotals(Timestamp.fromMillis(bucket.getString("startTimeMillis").toLong()), steps, meters, calories)
        }
    }

    /** The last value of the merged data source of a body measurement, or null when none. */
    suspend fun readLatestValue(dataSourceId: String): Float? = withContext(Dispatchers.IO) {
        // The dataset id is a start-end range in nanoseconds, so 0 to now spans every stored
        // point.
        val nowNanos = TimeUnit.MILLISECONDS.toNanos(System.currentTimeMillis())
        val points = get("users/me/dataSources/$dataSourceId/datasets/0-$nowNanos").optJSONArray("point")
        if (points == null || points.length() == 0) {
            null
        } else {
            // The last point of the answer is taken as the latest; a missing fpVal becomes NaN and
            // then null.
            points.getJSONObject(points.length() - 1).getJSONArray("value").getJSONObject(0)
                .optDouble("fpVal", Double.NaN).toFloat().takeUnless { it.isNaN() }
        }
    }

    private fun get(path: String): JSONObject =
        execute(Request.Builder().url(API + path).get())

    private fun post(path: String, body: JSONObject): JSONObject =
        execute(Request.Builder().url(API + path).post(body.toString().toRequestBody(JSON)))

    /**
     * Throws IOException when no account is signed in. getToken blocks, so callers must be off the
     * main thread, as both reads are.
     */
    private fun execute(builder: Request.Builder): JSONObject {
        val account = account()?.account ?: throw IOException("No signed-in account")
        val token = GoogleAuthUtil.getToken(context, account, "oauth2:" + SCOPES.joinToString(" ") { it.scopeUri })
        httpClient.newCall(builder.header("Authorization", "Bearer $token").build()).execute().use { response ->
            val text = response.body?.string().orEmpty()
            // Any non-2xx answer becomes an IOException carrying the status code and body text.
            if (!response.isSuccessful) {
                throw IOException("Fitness API answered ${response.code}: $text")
            }
            return JSONObject(text)
        }
    }

    /**
     * Totals of one bucket: day is the bucket's start, steps sums intVal values, meters and
     * kilocalories sum fpVal values.
     */
    class DailyTotals(val day: Timestamp, val steps: Int, val meters: Float, val kilocalories: Float)

    companion object {
        private const val API = "https://www.googleapis.com/fitness/v1/"
        private val JSON = "application/json; charset=utf-8".toMediaType()
        private const val TYPE_STEPS = "com.google.step_count.delta"
        private const val TYPE_DISTANCE = "com.google.distance.delta"
        private const val TYPE_CALORIES = "com.google.calories.expended"
        const val SOURCE_WEIGHT = "derived:com.google.weight:com.google.android.gms:merge_weight"
        const val SOURCE_HEIGHT = "derived:com.google.height:com.google.android.gms:merge_height"
        val SCOPES = arrayOf(
            Scope("https://www.googleapis.com/auth/fitness.activity.read"),
            Scope("https://www.googleapis.com/auth/fitness.location.read"),
            Scope("https://www.googleapis.com/auth/fitness.body.read")
        )
    }
}
