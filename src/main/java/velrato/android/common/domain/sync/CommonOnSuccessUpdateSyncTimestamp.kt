package velrato.android.common.domain.sync

import rx.functions.Action0

/**
 * Stores [syncStartSeconds] as the last download time of [options] once the downloaded rows are
 * written. The start of the download is stored, not the end, so rows changed while it ran are
 * fetched again next time.
 */
class CommonOnSuccessUpdateSyncTimestamp(
    private val options: CommonSyncTimestampTracker.Options,
    private val syncStartSeconds: Long
) : Action0 {

    override fun call() {
        options.updateTimestamp(syncStartSeconds)
    }
}
