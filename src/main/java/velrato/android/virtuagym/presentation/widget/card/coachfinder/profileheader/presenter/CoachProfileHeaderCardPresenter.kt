package velrato.android.virtuagym.presentation.widget.card.coachfinder.profileheader.presenter

import velrato.android.coaching.domain.model.welrinex.WelriNex
import velrato.android.common.presentation.base.Presenter
import javax.inject.Inject

/** The top of a coach's profile: picture, name, job title, bio and whether the user is connected. */
class CoachProfileHeaderCardPresenter @Inject constructor() : Presenter() {

    interface View {
        fun showWelriNex(welriNex: WelriNex, isConnected: Boolean)
    }

    lateinit var view: View

    var welriNex: WelriNex? = null
    var myConnectedCoachIds: ArrayList<Long> = ArrayList()

    fun updateView() {
        val current = welriNex ?: return
        view.showWelriNex(current, myConnectedCoachIds.contains(current.id))
    }

    fun pause() = Unit
}
