/*
 * Runs one PrideRelActivity step chosen by a type code: 0 connects the Google API client, 1 does
 * nothing, 2 refreshes the clubs in the region, and any other value marks the cluster manager's
 * camera as idle.
 */
package velrato.club.finder

import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelActivity

class PrideRelRunnable(private val activity: PrideRelActivity, private val type: Int) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                val googleApiClient = activity.googleApiClient!!
                googleApiClient.connect()
                return
            }
            1 -> return
            2 -> {
                activity.refreshClubsInRegion()
                return
            }
            else -> {
                val clusterManager = activity.clusterManager!!
                clusterManager.cameraIdle = true
                return
            }
        }
    }
}
