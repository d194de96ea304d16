/*
 * Loads the finished activities of one training session and gives the view their infos and a
 * calorie total. It also derives muscle-group items and summary items from the same list.
 * onViewCreated stores the view and then, in presenterScope, awaits loadData, which fills
 * activityInfos through getDoneActivityInfos before the total is read. The lateinit fields are
 * only safe to read after that order has run. Depending on the view's counter flag and the user's
 * coaching features, the total is either shown at once or counted up by startCalorieCounter.
 */
package velrato.android.ui.activity.presentation.screen.training.summary.presenter

import android.graphics.Bitmap
import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfoRepository
import velrato.android.activity_core.trainingsessions.db.TrainingSessionRepository
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.Presenter
import velrato.android.ui.activity.presentation.screen.training.summary.model.TrainingSummaryItem
import velrato.android.ui.activity.presentation.screen.training.summary.model.TrainingSummaryOptionsInteractor
import velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.view.MuscleGroupsView
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TrainingSummaryPresenter @Inject constructor() : Presenter() {

    /**
     * The presenter reads the session id and the counter flag from the view and pushes results
     * back through it.
     */
    interface View {
        fun getTrainingSessionId(): String
        fun getSubtitle(): String

        fun clearSummary()
        fun showTitle(title: String)
        fun showMessage(message: String)
        fun showSummaryItems(items: List<TrainingSummaryItem>)
        fun showSummaryItemsWithState(items: List<TrainingSummaryItem>, forceFirstItemRefresh: Boolean)
        fun showCalories(calories: Int)
        fun showActivityInfos(activityInfos: List<ActivityInfo>)
        fun isCalorieCounterEnabled(): Boolean
        fun startCalorieCounter()

        fun showEmptyState()
        fun showCalorieTotal()
        fun setImage(bitmap: Bitmap)
        fun showProgress()
        fun hideSummary()
        fun hideCalories()
        fun hideLoading()
        fun showContent()
        fun showError()

        fun getAnalyticsScreen(): AnalyticsScreen
    }

    @Inject lateinit var optionsInteractor: TrainingSummaryOptionsInteractor
    @Inject lateinit var activityInfoRepository: ActivityInfoRepository
    @Inject lateinit var activityDurationCalculator: ActivityDurationCalculator
    @Inject lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor
    @Inject lateinit var userDetails: UserDetails

    lateinit var view: View
    /**
     * Assigned in getDoneActivityInfos; reading it before loadData has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var activityInfos: List<ActivityInfo>
    lateinit var muscleGroupItems: List<MuscleGroupsView.MuscleGroupItem>
    lateinit var summaryItems: List<TrainingSummaryItem>

    fun onViewCreated(view: TrainingSummaryPresenter.View) {
        this.view = view
        presenterScope.launch {
            loadData()
            // Without the counter flag, or with coaching features, the total is shown at once with
            // no animation.
            if (!view.isCalorieCounterEnabled() || userDetails.hasCoachingFeatures()) {
                var totalCalories = 0
                // The !! cannot newly fail here, since getDoneActivityInfos already dereferenced
                // every activity in its filter.
                for (info in activityInfos) {
                    totalCalories += info.activity!!.calories
                }
                view.showCalories(totalCalories)
                view.showCalorieTotal()
                view.showContent()
            } else {
                var totalCalories = 0
                for (info in activityInfos) {
                    totalCalories += info.activity!!.calories
                }
                val totalSteps = 50L
                // Spreads the count-up over one second
                val totalSleep: Long = 1000 / totalSteps
                startCalorieCounter(totalCalories.toFloat(), totalSteps, totalSleep)
                // This runs right after the count-up coroutine is launched, not after it ends,
                // because startCalorieCounter returns immediately.
                view.startCalorieCounter()
            }
        }

    }


    suspend fun loadData() {
        val activityInfos = getDoneActivityInfos()

        muscleGroupItems = activityInfos.map {
            // Each item's duration is the calculator's air-corrected duration for that activity,
            // using the definition's factor1 and false.
            val airCorrectedActivityDuration = activityDurationCalculator.calculate(
                    it.activity!!,
                    it.definition.factor1,
                    false
            ).airCorrectedDuration
            // Null muscle-group id lists become empty lists, so every done activity yields one
            // item.
            MuscleGroupsView.MuscleGroupItem(
                    it.definition.secondaryMuscleGroupIds ?: emptyList(),
                    it.definition.primaryMuscleGroupIds ?: emptyList(),
                    airCorrectedActivityDuration
            )
        }
        summaryItems = optionsInteractor.execute(activityInfos)
        // The summary is cleared before the new infos are shown, so content from an earlier load
        // does not remain.
        view.clearSummary()
        view.showActivityInfos(activityInfos)
    }

    suspend fun getDoneActivityInfos(): List<ActivityInfo> {
        // This is a deep lookup of the view's session. A null activities list counts as empty, and
        // activities without a localId are dropped.
        val trainingSession = TrainingSessionRepository.instance.findOneByLocalIdDeep(view.getTrainingSessionId(), true)
        val activityIds = (trainingSession.activities ?: mutableListOf()).mapNotNull {
            it.localId
        }
        // Keeps only done activities and stores the result in the field as well as returning it,
        // so loadData's local and the field are the same list.
        activityInfos = activityInfoRepository.findByActivityLocalIds(activityIds, false).filter {
            it.activity!!.isDone
        }
        return activityInfos
    }

    fun startCalorieCounter(totalCalories: Float, repetition: Long, duration: Long) {
        presenterScope.launch {
            // For 500 calories over 50 ticks, each tick adds 10, so tick i shows 10 * i and the
            // last tick shows 500. toInt truncates values between ticks.
            val caloriesPerTick = (totalCalories / repetition)
            val durationPerTick = duration
            // The delay also follows the last tick, so the coroutine runs for about repetition *
            // duration ms.
            for (i in 1..repetition) {
                view.showCalories((caloriesPerTick * i).toInt())
                delay(durationPerTick)
            }
        }
    }

}
