package velrato.android.common.domain.sync

/**
 * Names one part of a sync. The [SyncBus] reports a finished part by its options, so listeners can
 * wait for exactly the parts they show.
 */
interface SyncOptions {
    val key: String
}
