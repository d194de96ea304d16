package velrato.android.common.data.api

import okhttp3.Interceptor
import okhttp3.Response
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.UserDetails
import javax.inject.Inject

/**
 * Runs ahead of every Retrofit call: names the active user (the coach's client when one is
 * selected) in an "App-ActiveUserId" header, so the server can tell whose data is asked for.
 */
class RunBeforeEachApiRequest @Inject constructor() : Interceptor {

    @Inject
    lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var userDetails: UserDetails

    override fun intercept(chain: Interceptor.Chain): Response {
        if (!userDetails.isLoggedIn) {
            return chain.proceed(chain.request())
        }
        val request = chain.request().newBuilder()
            .header("App-ActiveUserId", userDetails.activeUserId.toString())
            .build()
        return chain.proceed(request)
    }
}
