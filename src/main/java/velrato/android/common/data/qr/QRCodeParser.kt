package velrato.android.common.data.qr

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import velrato.android.common.data.api.toApiResponse
import velrato.android.common.domain.api.qrcode.QRCodeMappingApi
import velrato.android.logging.Logger

/**
 * Works out what a scanned QR code stands for by asking the API, which knows the codes the
 * platform prints (activities, plans, deep links, scale measurements, plain links, ...).
 */
object QRCodeParser {

    /**
     * [type] names what the code is ("activity", "plan", "deeplink", "regular_link", ...), [id]
     * the thing it points to (0 when none), [value] the content to pass on, such as a link.
     */
    data class QRCodeContent(val type: String, val id: Long, val value: String)

    /** Null for a code the API does not know, or when it cannot be asked. */
    suspend fun parse(content: String, mappingApi: QRCodeMappingApi): QRCodeContent? = withContext(Dispatchers.IO) {
        try {
            val result = mappingApi.getMapping(content).toApiResponse().toBlocking().value().getResultObject()
            QRCodeContent(
                result.optString("type"),
                result.optLong("id", 0L),
                result.optString("value", content)
            )
        } catch (e: Exception) {
            Logger.log(e)
            null
        }
    }
}
