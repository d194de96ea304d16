/*
 * Sends each unsynced portion as its own put request, one after another. On success, the returned
 * remote id is stored through the data mapper. On error, the continuation built on this step and
 * the action takes over, and its Single takes the place of the failed one.
 */
package velrato.android.common.domain.sync.task.fooddefinition

import app.dorrinor.RxContinuation
import velrato.android.common.domain.api.fooddefinition.requester.FoodDefinitionRequester
import velrato.android.common.domain.db.foodportion.FoodPortionDataMapper
import velrato.android.common.domain.model.foodportion.FoodPortion
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.extensions.await
import rx.Single
import rx.functions.Func1
import javax.inject.Inject

/**
 * Sends the portions the user added to food definitions here. A portion the backend refuses
 * (a client error) is removed, so it is not sent forever.
 */
class SendUnSyncedFoodPortions @Inject constructor() : SyncStep("new food portions sent") {

    @Inject
    lateinit var requester: FoodDefinitionRequester

    @Inject
    lateinit var foodPortionDataMapper: FoodPortionDataMapper

    override suspend fun run() {
        // One holder serves every portion, and its inner classes use this step's requester and
        // foodPortionDataMapper.
        val put = SendFoodPortionsAsPutRequests()
        for (foodPortion in foodPortionDataMapper.findUnsynced().await()) {
            put.PutFoodPortionAction(foodPortion).send().await()
        }
    }

    inner class SendFoodPortionsAsPutRequests {

        inner class PutFoodPortionAction(val foodPortion: FoodPortion) {

            /**
             * onErrorResumeNext covers the put and setRemoteId alike, so an error while storing
             * the id also goes to the continuation.
             */
            @Suppress("UNCHECKED_CAST")
            fun send(): Single<Int> = requester.putPortion(foodPortion)
                .flatMap { sent -> foodPortionDataMapper.setRemoteId(foodPortion, sent.remoteId) }
                .onErrorResumeNext(Func1<Throwable, Single<out Int>> { error ->
                    RxContinuation(this@SendUnSyncedFoodPortions, this).call(error) as Single<Int>
                })
        }
    }
}
