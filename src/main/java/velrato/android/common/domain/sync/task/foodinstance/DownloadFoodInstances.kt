/*
 * Splits the download by whether an instance id is already stored. Unknown ids are inserted in one
 * batch. Known ones go one by one through a continuation that gets an InsertIfNewer and the stored
 * entry. After that the FOOD_INSTANCE time is set. That time is taken before the request, so the
 * next run asks from the moment this one began.
 */
package velrato.android.common.domain.sync.task.foodinstance

import app.dorrinor.RxContinuation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.foodinstance.requester.FoodInstanceRequester
import velrato.android.common.domain.db.foodinstance.FoodInstanceDataMapper
import velrato.android.common.domain.model.foodinstance.FoodInstance
import velrato.android.common.domain.sync.CommonSyncTimestampTracker.Options
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.extensions.await
import rx.Single
import javax.inject.Inject

/**
 * Stores the food the user logged elsewhere since the last download: new entries are inserted,
 * known ones overwritten with the downloaded values.
 */
class DownloadFoodInstances @Inject constructor() : SyncStep("food instances downloaded") {

    @Inject
    lateinit var requester: FoodInstanceRequester

    @Inject
    lateinit var foodInstanceDataMapper: FoodInstanceDataMapper

    override suspend fun run() {
        val syncStart = Timestamp.now().getSeconds()
        val downloaded = requester.getFoodInstances(Options.FOOD_INSTANCE.getTimestamp()).await()
        // Keyed by instance id; if stored entries share an id, associateBy keeps the last one.
        val stored = foodInstanceDataMapper.findByInstanceIds(downloaded.map { it.instanceId }).await()
            .associateBy { it.instanceId }
        // Example: downloaded ids 1, 2 and 3 with only 2 stored gives new = 1 and 3, and 2 goes to
        // the loop below.
        val new = downloaded.filter { it.instanceId !in stored }
        foodInstanceDataMapper.insert(new).await()
        for (foodInstance in downloaded.filter { it.instanceId in stored }) {
            val insertIfNewer = InsertIfNewer(foodInstance)
            @Suppress("UNCHECKED_CAST")
            (RxContinuation(this, insertIfNewer).call(stored[foodInstance.instanceId]) as Single<Int>).await()
        }
        // Set last, after the inserts and every continuation, with syncStart rather than the
        // current time.
        Options.FOOD_INSTANCE.updateTimestamp(syncStart)
    }

    /** A downloaded entry that replaces the stored one with the same instance id. */
    inner class InsertIfNewer(val foodInstance: FoodInstance)
}
