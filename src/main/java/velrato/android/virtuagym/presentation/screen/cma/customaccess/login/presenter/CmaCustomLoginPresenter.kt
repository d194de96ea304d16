/*
 * Drives a custom login screen: it checks the network, validates email and password locally, then
 * calls the access requester's login. The login result goes to ActionDispatcher with an action
 * that runs connectAndLogin with instant add allowed. Errors from either request go through
 * CmaCustomAccessPresenter.handleApiErrors and come back here through showApiErrors, since this
 * class implements that presenter's View. Before the request, a listener is installed on the
 * shared AccessPresenter. Its runWhenReady loads a club member row and the club with features,
 * then runs the given callback.
 */
package velrato.android.virtuagym.presentation.screen.cma.customaccess.login.presenter

import app.callbacks.ActionDispatcher
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.validation.EmailValidator
import velrato.android.common.domain.api.ApiError
import velrato.android.common.extensions.applyDefaultSchedulers
import velrato.android.common.extensions.subscribeWith
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.access.virtuagym.presenter.AccessPresenter
import velrato.android.virtuagym.presentation.screen.cma.customaccess.CmaCustomAccessPresenter
import velrato.android.virtuagym.presentation.screen.cma.customaccess.registration.model.CmaCustomRegistrationInfo
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

class CmaCustomLoginPresenter @Inject constructor() : ScreenPresenter(), CmaCustomAccessPresenter.View {

    // region Injected fields
    @Inject
    lateinit var navigator: Navigator
    @Inject
    lateinit var networkDetector: NetworkDetector
    @Inject
    lateinit var customAccessPresenter: CmaCustomAccessPresenter
    @Inject
    lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor
    // endregion

    lateinit var view: View

    /**
     * Delegates to the screen's View, so view must be set before customAccessPresenter.attachView
     * reads settings.
     */
    override val settings: AccessPresenter.Settings
        get() = view.settings

    /**
     * Every error is handled in turn. For example, [EMAIL_INVALID, PASSWORD_TOO_SHORT, UNEXPECTED]
     * marks both fields and shows UNEXPECTED's message.
     */
    override fun showApiErrors(apiErrors: List<ApiError>) {
        for (error in apiErrors) {
            when (error) {
                ApiError.EMAIL_INVALID,
                ApiError.EMAIL_TOO_SHORT,
                ApiError.EMAIL_TOO_LONG,
                ApiError.EMAIL_REQUIRED -> view.showEmailError()

                ApiError.PASSWORD_INVALID_CHARS,
                ApiError.PASSWORD_TOO_LONG,
                ApiError.PASSWORD_TOO_SHORT,
                ApiError.PASSWORD_REQUIRED -> view.showPasswordError()

                else -> view.showMessage(error.messageId)
            }
        }
    }

    fun login() {
        // Checked first, so when offline no field errors are cleared or shown.
        if (!networkDetector.isNetworkAvailable) {
            view.showNoNetwork()
            return
        }
        // Cleared before validation so marks from an earlier attempt do not linger.
        view.clearFieldErrors()

        // Validate email
        if (view.email.isEmpty() || !EmailValidator.isValid(view.email)) {
            view.showEmailError()
            // Returning here skips the password check, so a bad email and a bad password show only
            // the email error.
            return
        }

        // Validate password
        if (view.password.count() < 6 || view.password.count() > 30) {
            // Lengths 6 to 30 inclusive pass. For example, 5 characters are rejected and 30 are
            // accepted.
            view.showPasswordError()
        } else {
            // Captured now, so the deferred connect uses exactly the values that were validated.
            val emailForLogin = view.email
            val passwordForLogin = view.password
            val identifiers = view.registrationInfo.identifiers

            customAccessPresenter.accessView.showProgress(R.string.signuplogin_logging_in)

            // Replaced on every login attempt. The query takes the highest member_id row whose
            // club_id or super_club_id matches. A null row fails the chain, so the club is not
            // loaded and the callback does not run.
            customAccessPresenter.accessPresenter.listener = object : AccessPresenter.Listener {
                override fun runWhenReady(responseString: () -> Unit) {
                    val repository = customAccessPresenter.clubMemberRepository
                    val builder = SqlQueryBuilder()
                    builder.from("club_member")
                    builder.whereColumn("club_id")
                    builder.equalTo(15076L)
                    // The OR join means a row matches on either column.
                    builder.addCondition("OR", "super_club_id")
                    builder.equalTo(15076L)
                    builder.orderBy("member_id DESC")
                    builder.limit(1)
                    val subscription = repository.query(builder.build())
                        .map { clubMember -> requireNotNull(clubMember) }
                        .flatMap { customAccessPresenter.switchClub.loadClubWithFeatures(15076L) }
                        .applyDefaultSchedulers()
                        .subscribeWith { responseString() }
                    // Added to the shared set, so it can be cancelled along with the connect
                    // subscription.
                    customAccessPresenter.subscriptions.add(subscription)
                }
            }

            // Deferred so connectAndLogin runs only when ActionDispatcher invokes it. It always
            // allows instant add.
            val onCredentialsMatchAction = {
                customAccessPresenter.connectAndLogin(emailForLogin, passwordForLogin, identifiers, true)
            }

            // A failed login reaches handleApiErrors, which reports back through showApiErrors
            // above.
            val subscription = customAccessPresenter.accessRequester.login(emailForLogin, passwordForLogin, null)
                .applyDefaultSchedulers()
                .subscribe(
                    ActionDispatcher(onCredentialsMatchAction, customAccessPresenter)::call,
                    { error -> customAccessPresenter.handleApiErrors(error as? HttpError) }
                )
            customAccessPresenter.subscriptions.add(subscription)
        }
    }

    companion object

    /**
     * Implemented by the screen. email and password are read several times during one login call.
     */
    interface View {
        val settings: AccessPresenter.Settings
        val email: String
        val password: String
        val registrationInfo: CmaCustomRegistrationInfo

        fun showNoNetwork()
        fun clearFieldErrors()
        fun hideProgress()

        fun showEmailError()

        fun showPasswordError()

        fun showMessage(messageResourceId: Int)
    }

}
