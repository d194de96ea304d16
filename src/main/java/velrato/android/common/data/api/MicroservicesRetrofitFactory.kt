/*
 * Builds one Retrofit the first time create is called; every injected field must be set by then.
 * Application interceptors run in the order they are added: the active-user header, then the app
 * headers, then Authorization. The certificate check is a network interceptor, so it sees the real
 * connection's handshake. Unlike MonolithRetrofitFactory, it adds no act-as-user rewriting.
 */
package velrato.android.common.data.api

import android.content.Context
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Retrofit for the platform's microservices, under "/ms/" on the API host, signed as the user.
 */
class MicroservicesRetrofitFactory @Inject constructor() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var userCredentialsProvider: UserCredentialsProvider

    @Inject
    lateinit var certificateTransparencyProvider: CertificateTransparencyProvider

    @Inject
    lateinit var appInformationProvider: AppInformationProvider

    @Inject
    lateinit var runBeforeEachApiRequest: RunBeforeEachApiRequest

    /**
     * The client, the base URL and the interceptors are fixed on first use; later changes to them
     * do not reach it.
     */
    private val retrofit: Retrofit by lazy {
        val client = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(runBeforeEachApiRequest)
            .addInterceptor(appInformationProvider)
            .addInterceptor(userCredentialsProvider)
            .addNetworkInterceptor(certificateTransparencyProvider)
            .build()
        // Retrofit needs a base URL ending in "/", which the "/ms/" suffix gives.
        Retrofit.Builder()
            .baseUrl(context.getString(R.string.default_domain_api) + "/ms/")
            .client(client)
            .addConverterFactory(JsonConverterFactory.create())
            .build()
    }

    /**
     * Each call makes a new service proxy on the shared Retrofit.
     */
    fun <T> create(service: Class<T>): T = retrofit.create(service)
}
