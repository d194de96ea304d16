package velrato.android.virtuagym.domain.api.qrcode.request

import org.json.JSONObject
import velrato.android.common.data.api.request.ApiRequestPut

/**
 * Sends a scanned QR code's text to the server, which answers what it stands for.
 */
class QrCodeApiRequestPut(val params: JSONObject) : ApiRequestPut() {

    override fun getUrl(): String = "qrcode"

    override fun getBody(): JSONObject = params
}
