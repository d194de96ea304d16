/*
 * Base activity that injects its dependencies in onCreate and runs an account check on each resume
 * before doing anything else. A failed check ends the activity through logout or the access
 * screen. It then returns early, so the review presenter and the sync-error subscription are only
 * set up when the account passes. Each resume adds one sync-error subscription, each pause clears
 * it, and every sync error reruns the same account check.
 */
package velrato.android.virtuagym.presentation.base

import android.content.ComponentName
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.callback.TaggedCallback
import com.google.android.play.core.review.ReviewManagerFactory
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.session.SessionHandler
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.dialog.rate.ReviewDialogPresenter
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription

abstract class FitnessBaseActivity : BaseActivity(), ReviewDialogPresenter.View {

    companion object {
        const val NO_FLAGS = 0
    }

    @Inject
    lateinit var sessionHandler: SessionHandler

    @Inject
    lateinit var fitnessNavigator: Navigator

    @Inject
    lateinit var reviewDialogPresenter: ReviewDialogPresenter

    @Inject
    lateinit var syncBus: SyncBus

    /**
     * The getter is renamed on the JVM so it does not clash with the explicit getUserDetails
     * method below.
     */
    @Inject @get:JvmName("getUserDetailsField") lateinit var userDetails: UserDetails

    val subscriptions = CompositeSubscription()
    /**
     * Gates both the check on resume and the check run on each sync error.
     */
    var checkAccountOnResume = true

    fun getUserDetails(): UserDetails = userDetails

    /*
    Check if there is some problem with this user account, return true if we are not allowed to
    continue to the activity.
     */
    fun checkAccountErrors(): Boolean {
        // Checks run in a fixed order and the first match wins: a logged-out user with the error
        // flag set goes to the access screen with an empty message, not the account error message.
        val isAccountError = VelratoAppBase.prefs.getBoolean("acount_error", false)
        val isLoggedOut = !VelratoAppBase.prefs.isLoggedIn
        val isFacebook = "authtype.facebook" == VelratoAppBase.prefs.getAuthType()
        // check if we were logged in with facebook
        if (isFacebook) {
            logoutWithMessage(getString(R.string.facebook_logged_out_message))
            return true
        } else if (isLoggedOut) {
            fitnessNavigator.openCoachingOrCmaAccess("", true)
            finish()
            return true
        } else if (isAccountError) {
            logoutWithMessage(getString(R.string.logged_out_account_error_message))
            return true
        } else if (getUserDetails().hasCoachingFeatures() && !getUserDetails().hasCoachClubs()) {
            logoutWithMessage(getString(R.string.no_coach_error))
            return true
        } else {
            return false
        }
    }

    /**
     * Don't forget to call return after this:

        if (checkAccountErrors()) {
            return;
        }

     */
    fun logoutWithMessage(message: String) {
        // This runs asynchronously, so the caller keeps executing after this returns; logout
        // completes before navigation and finish.
        lifecycleScope.launch {
            sessionHandler.logout()
            fitnessNavigator.openCoachingOrCmaAccess(message, true)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must follow super.onCreate and happen before onResume, which reads the
        // lateinit fields.
        Injector.getActivityComponent(this).inject(this)
    }

    override fun onPause() {
        super.onPause()

        // clear unsubscribes but keeps the composite reusable, so the subscription added on the
        // next resume is not stacked on the old one.
        subscriptions.clear()
    }

    public override fun onResume() {
        super.onResume()

        if (checkAccountOnResume) {
            if (checkAccountErrors()) {
                // Returning here keeps the review presenter and the sync listener off an activity
                // that is already finishing.
                return
            }
        }

        reviewDialogPresenter.onViewResumed(this)

        subscriptions.add(syncBus.subscribeToSyncError { subscribeToOnSyncError() })
    }

    /**
     * Runs on each sync error while resumed: a request refused for the account flags it, and the
     * account check then logs out with its message.
     */
    fun subscribeToOnSyncError() {
        if (checkAccountOnResume) {
            checkAccountErrors()
        }
    }

    override fun launchReviewFlow() {
        // DONT_KILL_APP keeps the process running while the component's enabled state changes.
        packageManager.setComponentEnabledSetting(ComponentName(packageName, "com.google.android.play.core.common.PlayCoreDialogWrapperActivity"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)

        // Falls back to the activity itself if no application context is available.
        val context = applicationContext ?: this

        val manager = ReviewManagerFactory.create(context)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener(TaggedCallback(manager, this))
    }
}
