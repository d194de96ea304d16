package velrato.android.common.domain.api.qrcode

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Tells what a scanned QR code stands for.
 */
interface QRCodeMappingApi {

    /** Answers {"result": {"type": ..., "id": ..., "value": ...}} for a known code. */
    @GET("qrcode/mapping")
    fun getMapping(@Query("content") content: String): Call<ResponseBody>
}
