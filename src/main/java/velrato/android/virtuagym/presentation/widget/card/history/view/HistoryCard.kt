/*
 * Draws a row of kilocalorie bars inside a card and lets the user flip between two ranges,
 * labelled by weekday or by day and month. The card hands the loading to HistoryCardPresenter and
 * gets the result back through showItems as the presenter's View. The presenter also holds the
 * current option, which the header action reads. inject must run first, because it fills presenter
 * and connects the presenter back to this card; initView and loadContent both use presenter.
 */
package velrato.android.virtuagym.presentation.widget.card.history.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.history.model.HistoryCardItem
import velrato.android.virtuagym.presentation.widget.card.history.model.HistoryCardModel
import velrato.android.virtuagym.presentation.widget.card.history.presenter.HistoryCardPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject

/**
 * The Me tab's history card: a bar per day of the last week or per week of the last four; the
 * header action switches between the two.
 */
class HistoryCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseCardView(context, attrs), HistoryCardPresenter.View {

    @Inject lateinit var presenter: HistoryCardPresenter

    private lateinit var barsLayout: LinearLayout

    override fun inject() {
        Injector.getViewComponent(this).inject(this)
        presenter.view = this
    }

    override fun initView() {
        // The bars sit side by side in one horizontal row, which is rebuilt on every showItems.
        barsLayout = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        setContentView(barsLayout)
        setTitle(R.string.history_card_title)
        updateAction()
    }

    private fun updateAction() {
        // The action always offers the other option: while 7 days is selected it shows the weeks
        // label and picks OPTION_4_WEEKS on tap, and the reverse.
        val next = if (presenter.option == HistoryCardModel.Options.OPTION_7_DAYS) HistoryCardModel.Options.OPTION_4_WEEKS else HistoryCardModel.Options.OPTION_7_DAYS
        val text = if (next == HistoryCardModel.Options.OPTION_4_WEEKS) R.string.history_card_weeks else R.string.history_card_days
        setActionButton(text) {
            presenter.selectOption(next)
            // Rebuilding the action reads presenter.option again, so the label follows whatever
            // option the presenter holds after selectOption.
            updateAction()
        }
    }

    override fun loadContent() {
        presenter.loadItems()
    }

    override fun onDestroyView() {
        presenter.recentWorkoutInteractor.clear()
    }

    override fun showItems(items: List<HistoryCardItem>, option: HistoryCardModel.Options) {
        // Old bars are dropped first, so repeated results replace the row instead of adding to it.
        barsLayout.removeAllViews()
        // Every bar is scaled against this largest value; with no items it is 0 and no bar is
        // built.
        val maxKcal = items.maxOfOrNull { it.kcal } ?: 0
        // Days are labelled with a short weekday name and weeks with day and month, both in the
        // device locale.
        val format = if (option == HistoryCardModel.Options.OPTION_7_DAYS) SimpleDateFormat("EEE", Locale.getDefault()) else SimpleDateFormat("d MMM", Locale.getDefault())
        items.forEach { item ->
            val bar = HistoryCardItemView(context, presenter, item, format.format(item.timestamp.toDate()), maxKcal)
            // Width 0 with weight 1 splits the row evenly, so each of n bars gets 1/n of it.
            barsLayout.addView(bar, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            bar.animateBar()
        }
    }
}
