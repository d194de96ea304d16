/*
 * Backs a home profile tab: it holds the collaborators its fragment uses for image picking,
 * resizing, upload, navigation and the profile-image bus, and drives the view from sync and
 * analytics events. Activity starts from the image picker are passed on to the view, so results
 * return to the fragment. Screen and refresh analytics are sent only while the view reports itself
 * visible. A full sync's outcome callbacks hide the refresh indicator and, on success, reload the
 * cards. Every method that reads view needs the fragment to have assigned it first, and the
 * subscription composite is filled and cleared by the fragment.
 */
package velrato.android.virtuagym.presentation.screen.home.me.presenter

import android.content.Intent
import androidx.work.WorkInfo
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.image.BitmapResizer
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.home.me.view.profile.ProfilePickerBus
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileImageInteractor
import velrato.android.virtuagym.presentation.widget.imagepicker.ImagePickerController
import javax.inject.Inject
import rx.subscriptions.CompositeSubscription

class HomeMePresenter @Inject constructor() : ScreenPresenter(), ImagePickerController.ActivityStarter {

    @Inject
    lateinit var imagePickerController: ImagePickerController

    @Inject
    lateinit var userProfileImageInteractor: UserProfileImageInteractor

    @Inject
    lateinit var bitmapResizer: BitmapResizer

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var profilePickerBus: ProfilePickerBus


    /**
     * Assigned by the fragment in onViewCreated; any call that reaches view before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view: HomeAccountView

    /**
     * Shared with the fragment, which adds upload and bus subscriptions and clears them on pause;
     * clear() unsubscribes them but still accepts later adds, which onResume needs.
     */
    val subscriptions = CompositeSubscription()

    /**
     * Routes the picker's intent through the view so that the result is delivered to the
     * fragment's onActivityResult.
     */
    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        view.startActivityForResult(intent, requestCode)
    }

    fun trackHomeScreen() {
        // Skipped while the tab is not selected, so calls from onResume or bus events on a
        // background tab are not counted.
        if (view.isScreenVisible()) {
            analyticsInteractor.trackScreen(AnalyticsScreen.HOME_ME)
        }
    }

    /**
     * Starts a full sync and updates the view with its progress and result.
     */
    fun queueFullSync() {
        // The no-argument callback hides the indicator and reloads the cards, while the
        // SyncFailure callback only hides the indicator and leaves the current cards on screen.
        syncWorkerManager.queueFullSync(
            {
                view.hideRefreshIndicator()
                view.refreshCards()
                view.refreshProductsCard()
            },
            { _: SyncWorker.SyncFailure ->
                view.hideRefreshIndicator()
            },
            { workInfo: WorkInfo ->
                if (workInfo.state == WorkInfo.State.RUNNING) {
                    // Only RUNNING work-state updates that arrive while the tab is selected
                    // produce the manual refresh event.
                    if (view.isScreenVisible()) {
                        analyticsInteractor.trackEvent("manual_me")
                    }
                }
            }
        )
    }

    /**
     * The fragment implements this; isScreenVisible follows bottom-navigation selection, not the
     * fragment lifecycle.
     */
    interface HomeAccountView {

        fun startActivityForResult(intent: Intent?, requestCode: Int)

        fun showImagePickerDialog()

        fun showProfileImageError()

        /**
         * Hides the pull-to-refresh indicator.
         */
        fun hideRefreshIndicator()

        /**
         * Refreshes the cards on the screen.
         */
        fun refreshCards()

        fun refreshProductsCard()

        fun isScreenVisible(): Boolean

        fun refreshProfileHeader()
    }
}
