package velrato.android.common.injection.module

import okhttp3.OkHttpClient

/** One HTTP client for the app, so connections and threads are shared. */
class HttpModule {

    val okHttpClient: OkHttpClient by lazy { OkHttpClient() }
}
