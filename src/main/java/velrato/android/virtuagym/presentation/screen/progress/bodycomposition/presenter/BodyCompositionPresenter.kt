/*
 * Loads the latest stored value of each metric in KEYS for the signed-in user and pushes the
 * results to the View. The fat, muscle and bone values go to the pie, body water goes to its own
 * gauge, and every found metric goes to the list. view must be set before loadComposition, and
 * results arrive through subscriptions, which the screen clears. Taps are forwarded to the
 * Navigator with the metric's key.
 */
package velrato.android.virtuagym.presentation.screen.progress.bodycomposition.presenter

import rx.Single
import rx.subscriptions.CompositeSubscription
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.bodymetric.BodyMetricRepository
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.model.BodyCompositionItem
import javax.inject.Inject

/**
 * The body composition tab of the progress overview: the latest value of each body composition
 * metric, the shares of fat, muscle and bone as a pie and the body water. Tapping a metric opens
 * its progress graph.
 */
class BodyCompositionPresenter @Inject constructor() : ScreenPresenter() {

    interface View {
        fun showComposition(fatPercentage: Float, musclePercentage: Float, bonePercentage: Float)
        fun showWater(waterPercentage: Float?)
        fun showItems(items: List<BodyCompositionItem>)
        fun showEmpty()
    }

    @Inject lateinit var bodyMetricRepository: BodyMetricRepository
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    lateinit var view: View

    val subscriptions = CompositeSubscription()

    fun loadComposition() {
        val userId = userDetails.userId.toLong()
        subscriptions.add(
            Single.fromCallable {
                // Runs when subscribed. Each key's repository query is waited on and its first row
                // kept, and mapNotNull drops keys with no row, so the list keeps KEYS order but
                // holds only stored metrics.
                KEYS.mapNotNull { key ->
                    bodyMetricRepository.findByKey(userId, key).toBlocking().value().firstOrNull()
                        ?.let { BodyCompositionItem(key, it.typeName, it.value, it.unit) }
                }
            }
                .applySchedulers()
                .subscribe({ items -> showItems(items) }, { Logger.logException(it) })
        )
    }

    private fun showItems(items: List<BodyCompositionItem>) {
        // With nothing stored, the pie and water are left as they are and only the empty state
        // shows.
        if (items.isEmpty()) {
            view.showEmpty()
            return
        }
        fun percentage(key: String) = items.firstOrNull { it.key == key }?.value
        // Missing shares become 0 for the pie, while water stays null. Fat 20 and muscle 40 with
        // no bone or water give showComposition(20, 40, 0) and showWater(null).
        view.showComposition(percentage(KEY_FAT) ?: 0f, percentage(KEY_MUSCLE) ?: 0f, percentage(KEY_BONE) ?: 0f)
        view.showWater(percentage(KEY_WATER))
        view.showItems(items)
    }

    fun onBodyMetricClicked(key: String) {
        navigator.openFitnessProgressTracker(key)
    }

    fun trackFirebaseScreenView() {
        analyticsInteractor.logScreenView(AnalyticsScreen.PROGRESS_BODY_COMPOSITION)
    }

    companion object {
        const val KEY_FAT = "fat"
        const val KEY_MUSCLE = "muscle_perc"
        const val KEY_BONE = "bonemass_percent"
        const val KEY_WATER = "bodywater"

        /** The metrics the scale measures, in display order. */
        val KEYS = listOf(
            "weight", KEY_FAT, "fat_mass", "fat_free_mass", "visceral", KEY_MUSCLE, "musclemass",
            "daily_calorie_advice", KEY_BONE, "bonemass", KEY_WATER
        )
    }
}
