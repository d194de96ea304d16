/*
 * Hosts one set container and passes binding through the presenter, which calls back showSets; set
 * taps also go to the presenter. Injection is skipped in the layout editor, so there the presenter
 * stays unset, and bind or a set tap would throw.
 */
package velrato.android.ui.activity.presentation.widget.activity.strength

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.widget.activity.strength.presenter.ActivityStrengthDataPresenter
import velrato.android.ui.activity.presentation.widget.activity.strength.setcontainer.StrengthSetContainerView
import javax.inject.Inject

/**
 * The sets of the strength activity on a player page. A tap on a set asks the player to clear
 * the state it shows, so the set's values are shown fresh.
 */
class ActivityStrengthDataView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), ActivityStrengthDataPresenter.View {

    @Inject
    lateinit var presenter: ActivityStrengthDataPresenter

    private val setContainer = StrengthSetContainerView(context)

    init {
        orientation = VERTICAL
        addView(setContainer)
        if (!isInEditMode) {
            InjectorActivityUI.from(this).inject(this)
            // Gives the presenter this view before any bind, since bind calls back into it at
            // once.
            presenter.view = this
        }
        setContainer.onSetClickedListener = object : StrengthSetContainerView.OnSetClickedListener {
            override fun onSetClicked(position: Int) {
                // The tapped position is ignored, so a tap on any set has the same effect.
                presenter.clearPlayerState()
            }
        }
    }

    fun bind(activityInfo: ActivityInfo) {
        presenter.bind(activityInfo)
    }

    override fun showSets(activityInfo: ActivityInfo) {
        // With no activity, the sets already shown stay as they are.
        val activity = activityInfo.activity ?: return
        setContainer.setSets(activity.sets, activityInfo.definition.usesWeight)
    }
}
