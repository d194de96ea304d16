package velrato.android.virtuagym.presentation.screen.home.me.view.club

import rx.subscriptions.CompositeSubscription
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.presentation.base.Presenter
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.navigation.Navigator
import javax.inject.Inject

/** The user's club on the Me tab; the switch action is offered when the club picker is on. */
class AccountClubPresenter @Inject constructor() : Presenter() {

    interface View {
        fun showClub(club: Club)
        fun setSwitchVisible(visible: Boolean)
    }

    @Inject lateinit var clubRepository: ClubRepository
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var navigator: Navigator

    lateinit var view: View

    /** The running club load; cleared when the Me tab pauses. */
    val disposableComposite = CompositeSubscription()

    fun loadClub() {
        view.setSwitchVisible(clubFeatures.isClubPickerEnabled)
        disposableComposite.add(
            clubRepository.getClub()
                .applySchedulers()
                .subscribe({ view.showClub(it) }, { Logger.logException(it) })
        )
    }
}
