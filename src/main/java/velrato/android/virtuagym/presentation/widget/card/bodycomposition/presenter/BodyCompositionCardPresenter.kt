package velrato.android.virtuagym.presentation.widget.card.bodycomposition.presenter

import rx.Single
import rx.subscriptions.CompositeSubscription
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.bodymetric.BodyMetricRepository
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.presentation.base.Presenter
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.navigation.Navigator
import javax.inject.Inject

/**
 * The body composition card: the latest measured body fat, muscle and water percentages. The
 * card stays hidden until at least one of them has been measured.
 */
class BodyCompositionCardPresenter @Inject constructor() : Presenter() {

    interface View {
        fun showComposition(fatPercentage: Float?, musclePercentage: Float?, waterPercentage: Float?)
        fun hideCard()
    }

    @Inject lateinit var bodyMetricRepository: BodyMetricRepository
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var navigator: Navigator

    lateinit var view: View

    /** The running load; cleared when the Me tab pauses. */
    val bodyCompositionItemInteractor = CompositeSubscription()

    fun loadComposition() {
        val userId = userDetails.userId.toLong()
        bodyCompositionItemInteractor.add(
            Single.zip(latest(userId, KEY_FAT), latest(userId, KEY_MUSCLE), latest(userId, KEY_WATER)) { fat, muscle, water ->
                Triple(fat, muscle, water)
            }
                .applySchedulers()
                .subscribe({ (fat, muscle, water) ->
                    if (fat.isNaN() && muscle.isNaN() && water.isNaN()) {
                        view.hideCard()
                    } else {
                        view.showComposition(fat.takeUnless { it.isNaN() }, muscle.takeUnless { it.isNaN() }, water.takeUnless { it.isNaN() })
                    }
                }, { Logger.logException(it) })
        )
    }

    /** The newest value of the metric, or NaN when it was never measured. */
    private fun latest(userId: Long, key: String): Single<Float> =
        bodyMetricRepository.findByKey(userId, key).map { it.firstOrNull()?.value ?: Float.NaN }

    companion object {
        const val KEY_FAT = "fat"
        const val KEY_MUSCLE = "muscle_perc"
        const val KEY_WATER = "bodywater"
    }
}
