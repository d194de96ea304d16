/*
 * Card that shows a user's totals for calories, minutes, fitness points and distance, and acts as
 * the presenter's view. setupContentView inflates the layout and registers the card as
 * presenter.view, so it must run before loadStatistics. loadStatistics then picks a source. Users
 * with coaching features get a server profile request whose success handler is
 * StatisticsCardAction. Other users get totals cached in the app prefs. Formatting and unit
 * conversion stay in the presenter; this class only toggles visibility and sets texts by view id.
 */
package velrato.android.virtuagym.presentation.widget.card.statistics.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.statistics.card.StatisticsCardAction
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setInvisible
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.common.presentation.widget.loader.BrandAwareLoader
import velrato.android.common.presentation.widget.nocontent.NoContentView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.statistics.presenter.StatisticsCardPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

class StatisticsCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs), StatisticsCardPresenter.StatisticsView {
    @Inject
    lateinit var presenter: StatisticsCardPresenter

    @Inject
    lateinit var userDetails : UserDetails

    @Inject
    lateinit var clubFeatures: ClubFeatures

    /**
     * Shown when a coach has selected a client, or when the user has no coaching features; a coach
     * with no client selected gets false.
     */
    override fun shouldShowCard(): Boolean {
        return userDetails.hasSelectedCoachClient || !userDetails.hasCoachingFeatures()
    }

    override fun injectDependencies() {
        Injector.getViewComponent(this).inject(this)
    }

    override fun setupContentView() {
        val view = inflate(context, R.layout.widget_activity_total_statistics, null)
        setContentView(view)
        setTitle(resources.getString(R.string.statistics))
        // loadStatistics reaches the card only through presenter.view, so calling it before this
        // assignment throws.
        presenter.view = this
    }

    fun loadStatistics() {

        // Reads the presenter's clubFeatures and userDetails, not this card's own fields. With the
        // calendar disabled the card is hidden, nothing loads and the label is left as it is.
        if (!presenter.clubFeatures.isActivityCalendarEnabled){
            presenter.view.hide()
        } else {
            presenter.view.show()

            // With coaching features the stats come from the user profile request; the success
            // handler sets them and swaps loader for content.
            if (presenter.userDetails.hasCoachingFeatures()) {
                // show spinner while loading
                presenter.view.showLoader()

                // content should not be shown until all statistics were loaded
                presenter.view.hideContent()

                // load profile statistics from server asynchronously
                val subscription = presenter.statisticsCardRetrieveInteractor.userProfileRequester
                    .retrieveUserProfile(presenter.userDetails.activeUserId)
                    .applySchedulers()
                    .subscribe(StatisticsCardAction(presenter, 0), {
                        // On any error the loader is hidden and the error text shown, while the
                        // content stays hidden from hideContent.
                        presenter.showLoadError()
                    })
                // Kept in the presenter so the request's subscription is held alongside it.
                presenter.subscriptions.add(subscription)
            } else {
                // Read synchronously; a missing key gives 0, so a user with no cached profile sees
                // "0". This path leaves loader and content visibility untouched.
                val prefs = VelratoAppBase.prefs
                val totalExerciseTime = prefs.getLong("profile.total_min", 0L)
                val totalKcalBurned = prefs.getLong("profile.total_kcal", 0L)
                val totalDistanceTraveled = prefs.getLong("profile.total_km", 0L)
                val fitnesspoints = prefs.getLong("profile.fitnesspoints", 0L)

                presenter.showCaloriesBurned(totalKcalBurned)
                presenter.showMinutesOfExercise(totalExerciseTime)
                // The cached value is in km; showTotalTraveled converts it when the unit is miles.
                presenter.showTotalTraveled(totalDistanceTraveled)
                presenter.showFitnessPoints(fitnesspoints)
            }

            // Runs on both paths. In the coaching path it runs before the request finishes, so the
            // label matches the unit even before the numbers arrive.
            when (presenter.distanceUnit) {
                DistanceUnit.KM -> {
                    presenter.view.setTotalTraveledLabelText(R.string.stats_profile_distance_new)
                }
                DistanceUnit.MILES -> {
                    presenter.view.setTotalTraveledLabelText(R.string.stats_profile_distance_new_imp)
                }
                else -> {}
            }
        }
    }

    /**
     * Sets the text before making the view visible, so it never appears with stale text.
     */
    override fun showErrorMessage(message: String) {
        findViewById<NoContentView>(R.id.error_message).setText(message)
        findViewById<NoContentView>(R.id.error_message).visibility = View.VISIBLE
    }

    override fun hideErrorMessage() {
        setGone(findViewById<NoContentView>(R.id.error_message))
    }

    override fun showLoader() {
        setVisible(findViewById<BrandAwareLoader>(R.id.loader))
    }

    override fun hideContent() {
        findViewById<ConstraintLayout>(R.id.statistics_content).setInvisible()
    }

    /**
     * Removes the whole card from layout, unlike hideContent, which only affects
     * statistics_content.
     */
    override fun hide() {
        visibility = GONE
    }

    override fun hideLoader() {
        setGone(findViewById<BrandAwareLoader>(R.id.loader))
    }

    override fun setCaloriesBurned(number: String) {
        findViewById<TextView>(R.id.calories).text = number
    }

    override fun setMinutesOfExercise(number: String) {
        findViewById<TextView>(R.id.minutes_of_exercise).text = number
    }

    override fun setFitnessPoints(number: String) {
        findViewById<TextView>(R.id.fitness_points).text = number
    }

    override fun setTotalTraveled(distance: String) {
        findViewById<TextView>(R.id.total_traveled).text = distance
    }

    override fun setTotalTraveledLabelText(stringRes: Int) {
        // setText(Int) resolves the string resource id, so callers pass R.string ids rather than
        // text.
        findViewById<TextView>(R.id.total_traveled_label).setText(stringRes)
    }

    override fun show() {
        visibility = VISIBLE
    }

    override fun showContent() {
        setVisible(findViewById<ConstraintLayout>(R.id.statistics_content))
    }
}
