/*
 * Builds one Retrofit on the first create call, once all injected fields are set. Application
 * interceptors run in the order they are added: active-user header, app headers, Authorization,
 * then the act-as-user rewrite. That rewrite therefore changes the URL of a request that already
 * carries its headers. The certificate check runs at network level on the real connection.
 */
package velrato.android.common.data.api

import android.content.Context
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import velrato.android.common.domain.url.PlatformUrl
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Retrofit for the platform's own API (v1), signed as the user, with the app headers and the
 * act-as-user dev setting.
 */
class MonolithRetrofitFactory @Inject constructor() {

    @Inject
    lateinit var platformUrl: PlatformUrl

    @Inject
    lateinit var userCredentialsProvider: UserCredentialsProvider

    @Inject
    lateinit var actAsOtherAccountProvider: ActAsOtherAccountProvider

    @Inject
    lateinit var certificateTransparencyProvider: CertificateTransparencyProvider

    @Inject
    lateinit var appInformationProvider: AppInformationProvider

    @Inject
    lateinit var runBeforeEachApiRequest: RunBeforeEachApiRequest

    @Inject
    lateinit var context: Context

    /**
     * platformUrl.getBaseUrl() is read only once here, so a platform URL changed later does not
     * reach this Retrofit.
     */
    private val retrofit: Retrofit by lazy {
        val client = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(runBeforeEachApiRequest)
            .addInterceptor(appInformationProvider)
            .addInterceptor(userCredentialsProvider)
            .addInterceptor(actAsOtherAccountProvider)
            .addNetworkInterceptor(certificateTransparencyProvider)
            .build()
        // The trailing "/" of "/api/v1/" lets the services' relative paths resolve under v1.
        Retrofit.Builder()
            .baseUrl(platformUrl.getBaseUrl() + "/api/v1/")
            .client(client)
            .addConverterFactory(JsonConverterFactory.create())
            .build()
    }

    fun <T> create(service: Class<T>): T = retrofit.create(service)
}
