/*
 * Fills a BaseCardView with a row of achievement item views and wires it to its presenter. inject
 * sets the presenter's view, and initView builds the horizontal row and the header action.
 * subscribe listens for item taps on the card bus. loadContent asks the presenter for items, which
 * come back through setItems.
 */
package velrato.android.virtuagym.presentation.widget.card.achievement.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import clicklistener.DispatchingClickListener
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.features.achievements.domain.model.achievement.Achievement
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.achievement.presenter.AchievementCardPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * The achievements card of the Me tab: up to four achievements; tapping one marks it seen and
 * opens it, the header action opens all achievements.
 */
class AchievementCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseCardView(context, attrs), AchievementCardView {

    @Inject lateinit var presenter: AchievementCardPresenter

    private lateinit var itemsLayout: LinearLayout

    override fun inject() {
        Injector.getViewComponent(this).inject(this)
        presenter.view = this
    }

    override fun initView() {
        itemsLayout = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        setContentView(itemsLayout)
        setActionButton(R.string.achievements_show_all, DispatchingClickListener(this))
    }

    override fun subscribe() {
        // Cleared first, so repeated subscribe calls do not leave two listeners that would open
        // the same achievement twice.
        presenter.subscriptions.clear()
        presenter.subscriptions.add(presenter.achievementCardBus.subscribeToAchievementClicked { achievement ->
            presenter.markAsViewedAndUpdate(achievement)
            presenter.navigator.openAchievement(achievement.definitionId)
        })
    }

    override fun loadContent() {
        presenter.updateItems()
    }

    override fun onDestroyView() {
        // Stops tap handling once the card's view goes away; the next subscribe adds a fresh
        // listener.
        presenter.subscriptions.clear()
    }

    override fun setCardTitle(title: String) {
        setTitle(title)
    }

    override fun showAchievement(achievement: Achievement) {
        presenter.navigator.openAchievement(achievement.definitionId)
    }

    override fun setItems(items: List<Achievement>) {
        // Each call rebuilds the whole row; equal weights of 1 give every item the same share of
        // the width.
        itemsLayout.removeAllViews()
        items.forEach {
            itemsLayout.addView(AchievementCardItemView(context, it), LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
    }
}
