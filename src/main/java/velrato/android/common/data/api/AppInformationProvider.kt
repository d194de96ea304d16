/*
 * headers() builds the five header values anew on every call, and intercept copies them onto the
 * outgoing request.
 */
package velrato.android.common.data.api

import android.os.Build
import okhttp3.Interceptor
import okhttp3.Response
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.prefs.InstallIdPrefsInteractor
import javax.inject.Inject

/**
 * Adds the app's own headers (version, id, phone model, OS version, install id) to each Retrofit
 * call, the same ones ApiRequest.addHeaders sends.
 */
class AppInformationProvider @Inject constructor() : Interceptor {

    var installIdPrefsInteractor = InstallIdPrefsInteractor()

    /**
     * A missing versionName or model becomes an empty string, and the OS header reads, for
     * example, "Android:34". getPackageInfo runs once for each request.
     */
    fun headers(): Map<String, String> = linkedMapOf(
        "App-Version" to (VelratoAppBase.instance.packageManager.getPackageInfo(VelratoAppBase.instance.packageName, 0).versionName ?: ""),
        "App-Id" to VelratoAppBase.instance.packageName,
        "App-PhoneModel" to (Build.MODEL ?: ""),
        "App-OSVersion" to "Android:" + Build.VERSION.SDK_INT,
        "App-InstallId" to installIdPrefsInteractor.getInstallId()
    )

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        // header() replaces any value already set under that name, so the app's value is always
        // the one sent.
        headers().forEach { (name, value) -> builder.header(name, value) }
        return chain.proceed(builder.build())
    }
}
