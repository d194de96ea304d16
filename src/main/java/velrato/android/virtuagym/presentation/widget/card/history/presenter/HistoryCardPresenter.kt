package velrato.android.virtuagym.presentation.widget.card.history.presenter

import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import rx.subscriptions.Subscriptions
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.base.Presenter
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.widget.card.history.model.HistoryCardItem
import velrato.android.virtuagym.presentation.widget.card.history.model.HistoryCardModel
import javax.inject.Inject

/**
 * The history card: calories burnt per day over the last week, or per week over the last four.
 * A tapped bar opens the diary on its day (for a week, the last day of it that has passed).
 */
class HistoryCardPresenter @Inject constructor() : Presenter() {

    interface View {
        fun showItems(items: List<HistoryCardItem>, option: HistoryCardModel.Options)
    }

    @Inject lateinit var navigator: Navigator
    @Inject lateinit var model: HistoryCardModel

    lateinit var view: View

    var option = HistoryCardModel.Options.OPTION_7_DAYS

    /** The running load; cleared when the screen pauses so no result arrives after that. */
    val recentWorkoutInteractor = CompositeSubscription()

    fun loadItems() {
        val job = scope.launch {
            try {
                val items = when (option) {
                    HistoryCardModel.Options.OPTION_7_DAYS -> model.getDayItems()
                    HistoryCardModel.Options.OPTION_4_WEEKS -> model.getWeekItems()
                }
                view.showItems(items, option)
            } catch (e: Throwable) {
                Logger.logException(e)
            }
        }
        recentWorkoutInteractor.add(Subscriptions.create { job.cancel() })
    }

    fun selectOption(option: HistoryCardModel.Options) {
        this.option = option
        loadItems()
    }

    /** Week bars stand for a span of days, so the day to open is picked by [adjustDate]. */
    fun shouldAdjustDate(): Boolean = option == HistoryCardModel.Options.OPTION_4_WEEKS

    /** The last day of the week that has already passed. */
    fun adjustDate(weekStart: Timestamp): Timestamp {
        val weekEnd = weekStart.endOfWeek().startOfDay()
        val today = Timestamp.now().startOfDay()
        return if (weekEnd.isAfter(today)) today else weekEnd
    }
}
