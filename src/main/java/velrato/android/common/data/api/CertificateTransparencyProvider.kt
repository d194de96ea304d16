package velrato.android.common.data.api

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import javax.inject.Inject

/**
 * Refuses an HTTPS answer whose connection showed no server certificate. Signed certificate
 * timestamps are not checked against CT logs here: no log client is on the class path.
 * Plain-HTTP calls (the local backend) pass unchanged.
 */
class CertificateTransparencyProvider @Inject constructor() : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (chain.request().isHttps && response.handshake?.peerCertificates.isNullOrEmpty()) {
            response.close()
            throw IOException("No server certificate for " + chain.request().url.host)
        }
        return response
    }
}
