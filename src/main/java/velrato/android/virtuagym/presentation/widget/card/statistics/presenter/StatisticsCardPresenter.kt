/*
 * Formats activity totals and routes them to a StatisticsView. The card assigns view, then calls
 * the show methods. Each show method turns a Long into a locale-formatted string and passes it to
 * one view setter. showLoadError swaps the loader for an error message. Distance arrives in
 * kilometres and is converted to miles only when the injected distanceUnit is MILES.
 */
package velrato.android.virtuagym.presentation.widget.card.statistics.presenter

import androidx.annotation.StringRes
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DistanceConverter
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.widget.card.statistics.model.StatisticsCardRetrieveInteractor
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.text.NumberFormat
import javax.inject.Inject
import kotlin.math.ceil
import rx.subscriptions.CompositeSubscription

class StatisticsCardPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var statisticsCardRetrieveInteractor: StatisticsCardRetrieveInteractor

    @Inject
    lateinit var distanceUnit: DistanceUnit

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var distanceConverter: DistanceConverter

    /**
     * Receives the profile request subscription from StatisticsCard.loadStatistics.
     */
    val subscriptions = CompositeSubscription()

    /**
     * Must be assigned before any show method runs; StatisticsCard sets it in setupContentView.
     */
    lateinit var view: StatisticsView

    /**
     * Uses the default locale, so grouping varies: 12345 becomes "12,345" in US English and
     * "12.345" in German.
     */
    fun formatNumber(number: Long): String {
        return NumberFormat.getInstance().format(number)
    }

    fun showLoadError() {
        view.hideLoader()
        view.showErrorMessage(resourceRetriever.getString(R.string.error_failed_load_statistics))
    }

    fun showCaloriesBurned(totalKcal: Long) {
        view.setCaloriesBurned(formatNumber(totalKcal))
    }

    fun showMinutesOfExercise(totalMin: Long) {
        view.setMinutesOfExercise(formatNumber(totalMin))
    }

    fun showFitnessPoints(fitnessPoints: Long) {
        view.setFitnessPoints(formatNumber(fitnessPoints))
    }

    /**
     * For miles, km goes through Float to the converter and is rounded up. If the converter
     * returns 6.2 for 10 km, ceil gives 7 and the text reads "7". Any unit other than KM or MILES
     * leaves the text unchanged.
     */
    fun showTotalTraveled(totalKm: Long) {
        when (distanceUnit) {
            DistanceUnit.KM -> view.setTotalTraveled(formatNumber(totalKm))
            DistanceUnit.MILES -> view.setTotalTraveled(
                formatNumber(ceil(distanceConverter.kilometersToMiles(totalKm.toFloat()).toDouble()).toLong())
            )
            else -> {}
        }
    }

    /**
     * Implemented by StatisticsCard; the presenter only ever talks to the card through these
     * calls.
     */
    interface StatisticsView {
        fun hideLoader()

        fun hideContent()

        fun hide()

        fun showLoader()

        fun showContent()

        fun show()

        fun hideErrorMessage()

        fun showErrorMessage(message: String)

        fun setCaloriesBurned(number: String)

        fun setMinutesOfExercise(number: String)

        fun setFitnessPoints(number: String)

        fun setTotalTraveled(distance: String)

        fun setTotalTraveledLabelText(@StringRes stringRes: Int)
    }
}
