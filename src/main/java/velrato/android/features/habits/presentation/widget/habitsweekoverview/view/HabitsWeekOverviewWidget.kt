/*
 * Hosts the habit week card. The card inflates its layout at construction, and load() injects its
 * dependencies, applies the floating elevation, binds itself as the presenter's view and starts
 * loading. The presenter answers with showHabits, which rebuilds one HabitWeekWidgetView per item,
 * or with hide, which collapses the card. Because injection happens only in load(), floatingMode
 * must be set and load() called before the card is shown or tapped.
 */
package velrato.android.features.habits.presentation.widget.habitsweekoverview.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.habits.presentation.navigation.NavigatorHabits
import velrato.android.features.habits.presentation.widget.habitsweekoverview.presenter.HabitsWeekOverviewWidgetPresenter
import velrato.android.features.habits.presentation.widget.habitweek.model.HabitWeekWidgetItem
import velrato.android.features.habits.presentation.widget.habitweek.view.HabitWeekWidgetView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * A card with this week's habits; a tap opens the habits overview. In [floatingMode] the card floats over the screen with an
 * elevation, as on the intake screen.
 */
class HabitsWeekOverviewWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), HabitsWeekOverviewWidgetPresenter.View {

    @Inject
    lateinit var presenter: HabitsWeekOverviewWidgetPresenter

    @Inject
    lateinit var navigator: NavigatorHabits

    var floatingMode = false

    private val habitsContainer: LinearLayout

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_habits_week_overview, this, true)
        habitsContainer = findViewById(R.id.habits_week_overview_list)
        // navigator is read only when the card is tapped, and it holds a value only after load()
        // has injected it.
        findViewById<View>(R.id.card).setOnClickListener { navigator.openHabitOverview() }
    }

    fun load() {
        Injector.getViewComponent(this).injectWeekOverviewWidget(this)
        if (floatingMode) {
            elevation = resources.getDimension(R.dimen.habits_week_overview_floating_elevation)
        }
        presenter.view = this
        presenter.loadData()
    }

    override fun showHabits(items: List<HabitWeekWidgetItem>) {
        // This undoes an earlier hide(). The container is cleared so that a repeated load does not
        // stack rows.
        visibility = View.VISIBLE
        habitsContainer.removeAllViews()
        items.forEach { item ->
            habitsContainer.addView(HabitWeekWidgetView(context).apply {
                // The listener must be set before bind. Any tapped day opens the same habit's
                // detail, and the day itself is not used.
                listener = object : HabitWeekWidgetView.Listener {
                    override fun onDayClicked(day: Timestamp) {
                        navigator.openHabitDetail(item.habitWeek.habit)
                    }
                }
                bind(item)
            })
        }
    }

    override fun hide() {
        visibility = View.GONE
    }
}
