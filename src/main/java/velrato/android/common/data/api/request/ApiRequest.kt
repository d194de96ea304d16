/*
 * Builds the shared setup for API calls on top of HttpRequest. buildUrl starts from a versioned
 * base URL and adds query parameters. Which ones depend on developer preferences, the test-account
 * club id and the data-segregation setting. addHeaders sends app and device details, plus a Basic
 * Authorization header when the stored auth type is basic. The property initializers read
 * preferences once, when the request object is constructed. Subclasses change the path, version,
 * credentials or auth type by overriding the open members.
 */
package velrato.android.common.data.api.request

import android.net.Uri
import android.os.Build
import android.util.Base64

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.http.HttpRequest
import velrato.android.common.data.session.AuthType
import velrato.android.common.domain.prefs.VelratoPrefs
import velrato.android.common.domain.prefs.InstallIdPrefsInteractor
import velrato.android.common.domain.url.PlatformUrl
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

import java.util.Locale

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

/**
 * Configuration for the handling of the API call
 */
abstract class ApiRequest : HttpRequest() {
    val platformUrl: PlatformUrl = CommonInjector.getApplicationComponent().platformUrl
    /**
     * A stored club id above zero marks a test account. Zero or a negative value means there is
     * none.
     */
    val isTestAccount: Boolean = VelratoAppBase.prefs.testAccountClubId > 0
    /**
     * Evaluated once at construction, so a later change to the stored auth type does not affect
     * this request.
     */
    val usesBasicAuth: Boolean = VelratoPrefs.AUTH_TYPE_BASIC == getAuthType().toString()
    var installIdPrefsInteractor = InstallIdPrefsInteractor()

    companion object {
        // toMediaTypeOrNull yields null rather than throwing if the string cannot be parsed. Both
        // constants are shared by all requests.
        val JSON_MEDIA_TYPE: MediaType? = "application/json; charset=utf-8".toMediaTypeOrNull()
        val JPEG_MEDIA_TYPE: MediaType? = "image/jpeg".toMediaTypeOrNull()
    }

    override fun getBaseUrl(): String {
        return java.lang.String.format(Locale.ENGLISH, "%s/api/v%d/", platformUrl.context.getString(R.string.default_domain_api), version.versionNumber)
    }

    override fun buildUrl(): String {
        var url: Uri = Uri.parse(getBaseUrl() + getPath())
        // With the developer flag set, the stored user id is appended as act_as_user, defaulting
        // to 0 when none is stored.
        if (VelratoAppBase.prefs.getBoolean("dev.act_as_user", false)) {
            val userId = VelratoAppBase.prefs.getInt("dev.act_as_user_id", 0)
            url = url.buildUpon().appendQueryParameter("act_as_user", Integer.toString(userId)).build()
        }
        // Remove the act_as_club parameter from the query
        if (isTestAccount || VelratoAppBase.prefs.getBoolean("dev.act_as_user", false)) {
            // Uri.Builder cannot remove a single parameter, so the query is cleared and every
            // other name is re-added. For example, "a=1&act_as_club=5&b=2" becomes "a=1&b=2". A
            // name that appears more than once keeps only its first value.
            if (url.toString().contains("act_as_club")) {
                val qNames = url.queryParameterNames
                val builder = url.buildUpon().clearQuery()
                for (s1 in qNames) {
                    if (s1 != "act_as_club")
                        builder.appendQueryParameter(s1, url.getQueryParameter(s1))
                }
                url = builder.build()
            }
        }
        if (isTestAccount)
            url = url.buildUpon().appendQueryParameter("apple_test_club_id", "" + VelratoAppBase.prefs.testAccountClubId).build()
        // Added to every URL, after the optional parameters above.
        url = url.buildUpon().appendQueryParameter("api_key", "YOUR_API_KEY").build()

        val context = CommonInjector.getApplicationComponent().context
        // The stored preference wins, and the resource flag is only the fallback when nothing is
        // stored.
        if (VelratoAppBase.prefs.getBoolean("authtype.uses_data_segregation", context.resources.getBoolean(R.bool.feature_enable_data_segregation))) {
            val clubId = CommonInjector.getApplicationComponent().context.resources.getInteger(R.integer.data_segregation_private_club_group_id).toLong()
            url = url.buildUpon().appendQueryParameter("private_club_group_id", "" + clubId).build()
        }


        return url.toString()
    }

    /**
     * Adds the headers to this request
     */
    override fun addHeaders() {
        // Add the headers
        addHeader("Content-Type", "application/json")

        // App specific headers
        addHeader("App-Version", VelratoAppBase.instance.packageManager.getPackageInfo(VelratoAppBase.instance.packageName, 0).versionName)
        // Along with App-Version above, these identify the app package, device model, Android SDK
        // level and install id on each request.
        addHeader("App-Id", VelratoAppBase.instance.packageName)
        addHeader("App-PhoneModel", Build.MODEL)
        addHeader("App-OSVersion", "Android:" + Build.VERSION.SDK_INT)
        addHeader("App-InstallId", installIdPrefsInteractor.getInstallId())

        if (usesBasicAuth) {
            val credentials = username + ":" + password
            // The credentials are "username:password" encoded as UTF-8, and NO_WRAP keeps the
            // Base64 text free of line breaks. For example, "ann:pw" gives "Basic YW5uOnB3".
            val basic = String.format("Basic %s", Base64.encodeToString(credentials.toByteArray(Charsets.UTF_8), Base64.NO_WRAP))
            addHeader("Authorization", basic)
        }
    }

    fun createJsonRequestBody(jsonObject: JSONObject): RequestBody {
        return jsonObject.toString().toRequestBody(JSON_MEDIA_TYPE)
    }

    /**
     * Matches the stored string against each AuthType's toString. A string that matches none
     * returns AUTH_TYPE_NONE.
     */
    open fun getAuthType(): AuthType {
        val DEFAULT = VelratoPrefs.DEFAULT_AUTH_TYPE
        val authString = VelratoAppBase.prefs.getString("profile.authtype", DEFAULT)

        for (authType in AuthType.values()) {
            if (authType.toString() == authString) {
                return authType
            }
        }
        return AuthType.AUTH_TYPE_NONE
    }

    open val username: String?
        get() = VelratoAppBase.prefs.getUsername()

    open val password: String?
        get() = VelratoAppBase.prefs.getPassword()

    /**
     * Defaults to V0, which buildUrl turns into "/api/v0/".
     */
    open val version: Version
        get() = Version.V0

    enum class Version private constructor(val versionNumber: Int) {
        V0(0),
        V1(1)
    }
}
