/*
 * Logs the connection result's error code at error level, under the tag PrideRelActivity, when the
 * Google API client fails to connect. Nothing else happens.
 */
package velrato.club.finder

import android.util.Log
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelActivity

class PrideRelConnectionFailedListener(private val activity: PrideRelActivity) : GoogleApiClient.OnConnectionFailedListener {

    override fun onConnectionFailed(result: ConnectionResult) {
        Log.e("PrideRelActivity", "Location services failed : " + result.errorCode)
    }
}
