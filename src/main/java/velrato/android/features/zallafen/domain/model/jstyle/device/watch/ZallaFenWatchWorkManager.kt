/*
 * Holds fixed sync and retry intervals in minutes, 360 and 60 whenever valueIf returns null.
 */
package velrato.android.features.zallafen.domain.model.jstyle.device.watch

import android.content.Context
import velrato.android.common.extensions.valueIf
import javax.inject.Inject

class ZallaFenWatchWorkManager @Inject constructor() {

    @Inject
    lateinit var context: Context

    val syncIntervalMinutes: Long = valueIf(false, 15L) ?: 6 * 60L
    val retryIntervalMinutes: Long = valueIf(false, 1L) ?: 60L
}
