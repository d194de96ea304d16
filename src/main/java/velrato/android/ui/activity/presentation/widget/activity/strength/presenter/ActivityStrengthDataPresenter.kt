package velrato.android.ui.activity.presentation.widget.activity.strength.presenter

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.presentation.base.Presenter
import velrato.android.ui.activity.presentation.widget.video.activity.presenter.ActivityPlayerViewBus
import javax.inject.Inject

/** Shows the sets of the strength activity the player is at. */
class ActivityStrengthDataPresenter @Inject constructor() : Presenter() {

    interface View {
        fun showSets(activityInfo: ActivityInfo)
    }

    @Inject
    lateinit var activityPlayerViewBus: ActivityPlayerViewBus

    lateinit var view: View

    /** Set by [bind]; read before it throws. */
    lateinit var activityInfo: ActivityInfo

    fun bind(activityInfo: ActivityInfo) {
        this.activityInfo = activityInfo
        view.showSets(activityInfo)
    }

    /** Asks the player's views to clear the state they show. */
    fun clearPlayerState() {
        ActivityPlayerViewBus.subject.onNext(null)
    }
}
