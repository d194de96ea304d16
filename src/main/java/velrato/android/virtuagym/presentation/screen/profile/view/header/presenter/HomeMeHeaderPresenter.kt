package velrato.android.virtuagym.presentation.screen.profile.view.header.presenter

import android.graphics.Bitmap
import app.rx.dispatch.CallbackDispatcher
import rx.subscriptions.CompositeSubscription
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.common.extensions.applyDefaultSchedulers
import velrato.android.common.presentation.base.Presenter
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.screen.home.me.view.profile.ProfilePickerBus
import javax.inject.Inject

/**
 * The header of the Me tab: the user's picture, name and the goal picked in the intake. A
 * picture picked on the tab shows at once, before its upload ends.
 */
class HomeMeHeaderPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var goalRetrieveInteractor: GoalRetrieveInteractor

    lateinit var view: View

    /** The running goal lookups and the picked-picture subscription; the tab clears them on pause. */
    val goalHistoryInteractor = CompositeSubscription()

    fun attach(view: View) {
        this.view = view
    }

    fun refresh() {
        view.setName(userDetails.fullName)
        view.setAvatar(userDetails.avatarUrl)
        goalHistoryInteractor.add(
            ProfilePickerBus.sProfileImagePickedObservable.subscribe(CallbackDispatcher(view))
        )
        goalHistoryInteractor.add(
            goalRetrieveInteractor.retrieveGoal()
                .applyDefaultSchedulers()
                .subscribe({ goal -> view.setGoal(goal?.name) }, { Logger.logException(it) })
        )
    }

    interface View {
        fun setImage(bitmap: Bitmap)
        fun setAvatar(url: String)
        fun setName(name: String)
        /** Null when no goal was picked. */
        fun setGoal(goal: String?)
    }
}
