package velrato.android.common.domain.sync.worker

/**
 * The sync runs of the common layer.
 */
enum class CommonSyncWorkerType(val type: SyncType) {
    IAB_PAYMENT_SYNC(SyncType("iab_payment_sync", IABPaymentSyncWorker::class.java))
}
