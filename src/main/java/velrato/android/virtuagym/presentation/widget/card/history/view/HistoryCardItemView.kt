/*
 * Builds one bar view of the history card from its inflated layout, writing the label and the kcal
 * value once at construction. When animateBar is called it animates the bar's height toward its
 * share of the tallest bar. The card creates one per item and starts the animation right after
 * adding it.
 */
package velrato.android.virtuagym.presentation.widget.card.history.view

import android.animation.ValueAnimator
import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import app.animation.AnimationUpdateHandler
import groups.PresenterCallback
import velrato.android.virtuagym.presentation.widget.card.history.model.HistoryCardItem
import velrato.android.virtuagym.presentation.widget.card.history.presenter.HistoryCardPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * One bar of the history card, its height relative to the card's highest value; it grows into
 * place when shown. A tap opens the diary on its day.
 */
class HistoryCardItemView(
    context: Context,
    presenter: HistoryCardPresenter,
    val item: HistoryCardItem,
    label: String,
    private val maxKcal: Int
) : LinearLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_history_card_item, this, true)
        orientation = VERTICAL
        findViewById<TextView>(R.id.bar_label).text = label
        findViewById<TextView>(R.id.bar_value).text = item.kcal.toString()
        // The tap hands the item to PresenterCallback built on the card's presenter.
        setOnClickListener { PresenterCallback(presenter).call(item) }
    }

    fun animateBar() {
        val maxHeight = resources.getDimensionPixelSize(R.dimen.history_bar_max_height)
        // Multiplying before dividing keeps the integer share from collapsing to 0: a 200 px
        // maximum with 150 of 300 kcal gives 200 * 150 / 300 = 100 px, whereas 150 / 300 alone
        // would be 0. A maxKcal of 0 or less gives 0 instead of dividing by zero.
        val target = if (maxKcal <= 0) 0 else maxHeight * item.kcal / maxKcal
        ValueAnimator.ofInt(0, target).apply {
            duration = ANIMATION_DURATION
            // Each animated value goes to the AnimationUpdateHandler created for this view.
            addUpdateListener(AnimationUpdateHandler(this@HistoryCardItemView))
            start()
        }
    }

    companion object {
        private const val ANIMATION_DURATION = 400L
    }
}
