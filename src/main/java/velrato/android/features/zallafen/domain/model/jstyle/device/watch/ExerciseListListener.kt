/*
 * Collects the watch's answer to an exercise list request and resumes a waiting coroutine with it.
 * Only onMovementHeartRate does anything: it turns each record into an Exercise when its type id
 * matches an Exercise.Type, and logs and drops the rest. The other heart rate callbacks are left
 * empty.
 */
package velrato.android.features.zallafen.domain.model.jstyle.device.watch

import com.caltenex.ble.conn.bean.CRPHeartRateInfo
import com.caltenex.ble.conn.bean.CRPMovementHeartRateInfo
import com.caltenex.ble.conn.listener.CRPHeartRateChangeListener
import com.caltenex.ble.conn.type.CRPHistoryDynamicRateType
import velrato.android.logging.Logger
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * The continuation is resumed only from onMovementHeartRate, so the caller stays suspended until
 * that callback arrives or the caller cancels.
 */
class ExerciseListListener(val continuation: CancellableContinuation<List<ZallaFenWatchExerciseInteractor.Exercise>>) :
    CRPHeartRateChangeListener {
    override fun onHeartRateInfo(heartRateInfo: CRPHeartRateInfo?) {
    }

    override fun onMovementHeartRate(movementHeartRateInfoList: List<CRPMovementHeartRateInfo?>?) {
        // A null list becomes an empty list, so the waiting caller still resumes rather than
        // hanging.
        val exercises = movementHeartRateInfoList?.mapNotNull {
            if (it == null) {
                return@mapNotNull null
            }
            val exerciseType =
                ZallaFenWatchExerciseInteractor.Exercise.Type.values().find { type -> type.id == it.type }
            if (exerciseType != null) {
                Logger.d("NEO Health Watch exercise type : ${exerciseType.activityDefinitionId} : ${it.steps} steps")
            } else {
                Logger.log("NEO Health Watch unsupported exercise type : ${it.type}")
                // An unknown type id drops that record only, and the other exercises in the list
                // are still returned.
                return@mapNotNull null
            }

            ZallaFenWatchExerciseInteractor.Exercise(it, exerciseType)
        } ?: emptyList()
        continuation.resume(exercises)
    }

    override fun onMeasuring(value: Int) {
    }

    override fun onOnceMeasureComplete(value: Int) {
    }

    override fun onHistoryHeartRate(type: CRPHistoryDynamicRateType?, info: CRPHeartRateInfo?) {
    }
}
