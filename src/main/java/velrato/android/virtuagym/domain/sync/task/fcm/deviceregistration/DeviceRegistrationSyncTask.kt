/*
 * Decides when subscribed whether to register the device. It skips when the user is logged out or
 * the registration is already synced. Otherwise a step gets a registration from the data mapper
 * and sends it only if it carries a token.
 */
package velrato.android.virtuagym.domain.sync.task.fcm.deviceregistration

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.domain.sync.SyncTask
import velrato.android.common.extensions.await
import velrato.android.virtuagym.domain.api.fcm.deviceregistration.requester.DeviceRegistrationRequester
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper
import rx.Single
import javax.inject.Inject

/**
 * Registers this device's push token for the user once; a new token registers again.
 */
class DeviceRegistrationSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var dataMapper: DeviceRegistrationDataMapper

    @Inject
    lateinit var requester: DeviceRegistrationRequester

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Single.defer re-reads the login and sync state on each subscription, not when execute()
     * builds the Single.
     */
    override fun execute(): Single<Number> = Single.defer {
        if (!userDetails.isLoggedIn || dataMapper.isSynced()) {
            Single.just<Number>(SKIPPED)
        } else {
            Single.create(object : SyncStep("device registered") {
                override suspend fun run() {
                    val registration = dataMapper.registerDevice().await()
                    // With no token yet, nothing is sent and nothing is marked, so the next run
                    // tries again.
                    if (registration.token != null) {
                        requester.register(registration).await()
                        // This is reached only after the register request returned, so isSynced()
                        // reflects a sent token.
                        dataMapper.markAsSynced()
                    }
                }
            })
        }
    }
}
