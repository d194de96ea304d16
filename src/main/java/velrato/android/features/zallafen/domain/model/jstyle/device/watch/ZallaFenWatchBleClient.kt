/*
 * Holds one shared BLE client for the watch, created on first request and then returned from the
 * volatile field.
 */
package velrato.android.features.zallafen.domain.model.jstyle.device.watch

import android.content.Context
import com.caltenex.ble.CRPBleClient

class ZallaFenWatchBleClient {

    companion object {
        @Volatile
        private var client: CRPBleClient? = null

        fun getClient(context: Context): CRPBleClient {
            return client ?: synchronized(this) {
                CRPBleClient.create(context).also { client = it }
            }
        }
    }
}
