/*
 * Fetches the user's food diary for the last seven days and passes it to a View, which
 * NutritionHistoryCard implements. loadHistory reports loading first, then shows either the list
 * or the empty state; errors are handed to PresenterCallback built on this presenter. view must be
 * assigned before loadHistory is called. The request is kept in subscriptions so the card can
 * cancel it when its view is destroyed.
 */
package velrato.android.virtuagym.presentation.widget.card.nutrition.history.presenter

import groups.PresenterCallback
import rx.subscriptions.CompositeSubscription
import velrato.android.common.data.api.toApiResponse
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.domain.api.FitnessApiClient
import velrato.android.virtuagym.presentation.navigation.FoodAppNavigator
import velrato.android.virtuagym.presentation.widget.card.nutrition.history.model.NutritionHistoryApi
import velrato.android.virtuagym.presentation.widget.card.nutrition.history.model.NutritionHistoryItemJsonModel
import javax.inject.Inject

/**
 * The last [DAYS] days of the user's food diary. Errors go to [PresenterCallback] kind 12, which
 * shows placeholder days behind the access message for restricted users (status 420).
 */
class NutritionHistoryCardPresenter @Inject constructor() : Presenter() {

    @Inject lateinit var fitnessApiClient: FitnessApiClient
    @Inject lateinit var dateFormatter: DateFormatter
    @Inject lateinit var foodAppNavigator: FoodAppNavigator

    lateinit var view: View

    val subscriptions = CompositeSubscription()

    fun loadHistory() {
        view.showLoading()
        // The days are sorted by their date string, descending; for zero-padded year-first dates
        // that puts the newest day first. Adding the request to the composite lets a single
        // clear() drop every pending one, and the composite still accepts new requests afterwards,
        // so loadHistory can run again.
        subscriptions.add(
            fitnessApiClient.create(NutritionHistoryApi::class.java)
                .getHistory(DAYS)
                .toApiResponse()
                .map { response -> response.resultListOf(NutritionHistoryItemJsonModel::class.java).sortedByDescending { it.date } }
                .applySchedulers()
                .subscribe({ items ->
                    if (items.isEmpty()) {
                        // An empty list hides the day list and the access message before the empty
                        // state is shown.
                        view.hideContent()
                        view.showEmptyState()
                    } else {
                        // A loaded list is always passed as accessible here; only the View's flag
                        // decides the greyed-out rendering.
                        view.showHistory(items, true)
                    }
                }, { error -> PresenterCallback(this).call(error) })
        )
    }

    /**
     * Implemented by the card; the presenter calls these to switch between the loading, list,
     * empty, error and access states.
     */
    interface View {
        fun showLoading()
        /** [hasAccess] false shows the days greyed out, as placeholders. */
        fun showHistory(items: List<NutritionHistoryItemJsonModel>, hasAccess: Boolean)
        fun showAccessRestricted()
        fun showEmptyState()
        fun hideContent()
        fun showErrorState()
    }

    companion object {
        /**
         * Sent as the days query parameter of the request.
         */
        const val DAYS = 7
    }
}
