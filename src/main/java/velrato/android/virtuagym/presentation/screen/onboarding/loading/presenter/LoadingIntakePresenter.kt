package velrato.android.virtuagym.presentation.screen.onboarding.loading.presenter

import kotlinx.coroutines.launch
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.user.requester.UserRequester
import velrato.android.common.domain.db.user.UserDataMapper
import velrato.android.common.domain.db.user.UserRepository
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.await
import velrato.android.common.presentation.base.Presenter
import velrato.android.logging.Logger
import javax.inject.Inject

/**
 * The end of the intake: the answers stored in the profile are sent to the API (and its answer
 * stored again) before the next screen opens. A failed upload is logged and does not hold the
 * user; the profile is sent again with the next sync.
 */
class LoadingIntakePresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var userRepository: UserRepository

    @Inject
    lateinit var userRequester: UserRequester

    @Inject
    lateinit var userDataMapper: UserDataMapper

    @Inject
    lateinit var clubFeatures: ClubFeatures

    lateinit var view: View

    interface View {
        fun onDataReady()
        fun setHabitIntake(habitIntake: Boolean)
    }

    fun onViewCreated(view: View) {
        this.view = view
        // Clubs with habits continue with the habit intake.
        view.setHabitIntake(clubFeatures.isHabitsEnabled)

        presenterScope.launch {
            if (userDetails.isLoggedIn) {
                try {
                    val user = userRepository.getCurrentUser().await()
                    val updated = userRequester.updateUser(user).await()
                    userDataMapper.insert(updated).await()
                } catch (e: Exception) {
                    Logger.logException(e)
                }
            }
            view.onDataReady()
        }
    }
}
