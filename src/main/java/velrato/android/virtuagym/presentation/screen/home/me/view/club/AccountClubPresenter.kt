package velrato.android.virtuagym.presentation.screen.home.me.view.club

import rx.subscriptions.CompositeSubscription
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.presentation.base.Presenter
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.navigation.Navigator
import javax.inject.Inject

/** The user's club on the Me tab; the switch action is offered when the club picker is on and the user has another club to pick. */
class AccountClubPresenter @Inject constructor() : Presenter() {

    interface View {
        fun showClub(club: Club)
        fun setSwitchVisible(visible: Boolean)
    }

    @Inject lateinit var clubRepository: ClubRepository
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var userDetails: UserDetails

    lateinit var view: View

    /** The running club load; cleared when the Me tab pauses. */
    val disposableComposite = CompositeSubscription()

    fun loadClub() {
        // A coach picks among the clubs it coaches, a member among its own.
        val clubs = if (userDetails.hasCoachClubs()) userDetails.jalmeRioIds.size else VelratoAppBase.prefs.getString("profile.clubs", "").split("|").count { it.isNotEmpty() }
        view.setSwitchVisible(clubFeatures.isClubPickerEnabled && clubs > 1)
        disposableComposite.add(
            clubRepository.getClub()
                .applySchedulers()
                .subscribe({ view.showClub(it) }, { Logger.logException(it) })
        )
    }
}
