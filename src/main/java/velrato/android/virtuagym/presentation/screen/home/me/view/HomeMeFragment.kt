/*
 * Displays a profile tab in a bottom-navigation host, keeping a selected flag that gates card
 * reloads and analytics. onCreate injects the presenter, and onViewCreated wires the toolbar and
 * pull-to-refresh, then makes itself the presenter's view, so injection must come before view
 * creation. onResume subscribes to profile-image clicks on the bus and onPause clears that
 * subscription and the cards' pending work. A picked image comes back through onActivityResult, is
 * resized, uploaded and published on the bus, with errors shown as a toast.
 */
package velrato.android.virtuagym.presentation.screen.home.me.view

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import velrato.android.common.extensions.applyStatusBarPadding
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.card.progress.view.ProgressCard
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.swiperefreshlayout.BrandAwareSwipeRefreshLayout
import velrato.android.common.presentation.widget.toolbar.BrandAwareToolbar
import velrato.android.features.habits.presentation.widget.habitsweekoverview.view.HabitsWeekOverviewWidget
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.home.me.presenter.HomeMePresenter
import velrato.android.virtuagym.presentation.screen.home.me.view.club.AccountClubView
import velrato.android.virtuagym.presentation.screen.home.me.view.pro.ProPromotionCard
import velrato.android.virtuagym.presentation.screen.home.me.view.profile.ProfilePickerBus
import velrato.android.virtuagym.presentation.screen.profile.view.header.view.HomeMeHeaderView
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import velrato.android.virtuagym.presentation.widget.card.achievement.view.AchievementCard
import velrato.android.virtuagym.presentation.widget.card.bodycomposition.view.BodyCompositionCard
import velrato.android.virtuagym.presentation.widget.card.group.JoinedGroupsCard
import velrato.android.virtuagym.presentation.widget.card.history.view.HistoryCard
import velrato.android.virtuagym.presentation.widget.card.productscard.view.HomeMeProductsCard
import velrato.android.virtuagym.presentation.widget.imagepicker.ImagePickerController
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import imageoptions.HomeImageOptionListener
import java.util.Arrays
import javax.inject.Inject
import rx.functions.Action1

class HomeMeFragment : Fragment(), BottomNavigationItem.BottomNavItemView,
    HomeMePresenter.HomeAccountView {

    @Inject
    lateinit var presenter: HomeMePresenter

    @Inject
    lateinit var dialogFactory: DialogFactory

    /**
     * False until the navigation selects this tab; reselection leaves it unchanged and hiding
     * resets it.
     */
    var screenVisible = false

    override fun showProfileImageError() {
        Toast.makeText(activity, R.string.upload_profile_image_error, Toast.LENGTH_SHORT).show()
    }

    override fun onBottomNavItemHidden() {
        screenVisible = false
    }

    override fun refreshCards() {
        // Probing through the nullable view makes this a no-op when the layout is gone, for
        // example when a sync finishes after the view is destroyed, so the requireView calls below
        // cannot throw. The products card is not part of this set and is refreshed separately.
        if (view?.findViewById<View>(R.id.club_account_view) != null) {
            requireView().findViewById<AccountClubView>(R.id.club_account_view)
                .refresh()
            requireView().findViewById<HomeMeHeaderView>(R.id.me_profile_header).refresh()
            requireView().findViewById<BodyCompositionCard>(R.id.body_composition_view).refresh()
            requireView().findViewById<HistoryCard>(R.id.history_card).refresh()
            requireView().findViewById<AchievementCard>(R.id.achievement_card).refresh()
            requireView().findViewById<ProgressCard>(R.id.progress_card).refresh()
            requireView().findViewById<ProPromotionCard>(R.id.pro_promotion_card).refresh()
            requireView().findViewById<HabitsWeekOverviewWidget>(R.id.habits_week_overview).load()
            requireView().findViewById<JoinedGroupsCard>(R.id.joined_groups_card).refresh()
        }
    }

    override fun isScreenVisible(): Boolean {
        return screenVisible
    }

    override fun onBottomNavItemSelected() {
        setupToolbar()
        (activity as BaseActivity?)?.setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        screenVisible = true
        // Selection may arrive before onCreate has injected the presenter; the check avoids an
        // UninitializedPropertyAccessException.
        if (this::presenter.isInitialized) {
            presenter.apply {
                // These go through presenter.view, which is this fragment once onViewCreated has
                // run.
                view.refreshCards()
                view.refreshProductsCard()
                trackHomeScreen()
            }
        }
    }

    override fun hideRefreshIndicator() {
        // A nullable lookup, because onPause and sync callbacks can call this when no view exists.
        val swipeRefreshLayout =
            view?.findViewById<BrandAwareSwipeRefreshLayout>(R.id.swipe_refresh)
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false)
        }
    }

    override fun showImagePickerDialog() {
        // Option labels come from a string array resource; choosing one is handled by
        // HomeImageOptionListener, which receives this fragment.
        val options = ArrayList(Arrays.asList(*resources.getStringArray(R.array.image_pick_options)))
        dialogFactory.createListDialog(options, HomeImageOptionListener(this), null)
            .show()
    }

    override fun onBottomNavItemReselected() {
        // Reselecting the tab jumps back to the top; a negative fling velocity points toward the
        // top, so the fling cannot carry the content away from it.
        if (view?.findViewById<View>(R.id.scroll_view) != null) {
            requireView().findViewById<NestedScrollView>(R.id.scroll_view).apply {
                scrollTo(0, 0)
                fling(-5000)
            }
        }
    }

    fun setupToolbar() {
        // Guarded because selection can happen while the fragment is detached; the cast requires
        // the host to be an AppCompatActivity. With no view, setSupportActionBar gets null.
        if (activity != null) {
            (activity as AppCompatActivity).setSupportActionBar(view?.findViewById<Toolbar>(R.id.toolbar))
            val supportActionBar = (activity as AppCompatActivity).supportActionBar
            if (supportActionBar != null) {
                supportActionBar.setTitle(R.string.me)
            }
            view?.findViewById<Toolbar>(R.id.toolbar)?.applyStatusBarPadding()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results whose request code the picker controller does not recognise are ignored, and
        // super is not called for them.
        if (presenter.imagePickerController.isImagePickerRequest(requestCode)) {
            presenter.imagePickerController.onActivityResult(
                requestCode,
                resultCode,
                data,
                object : ImagePickerController.Listener {
                    override fun onImagePicked(bitmap: Bitmap) {
                        // The same scaled bitmap, with a 500 by 500 target, is both uploaded and
                        // published.
                        val scaledBitmap = presenter.bitmapResizer.resize(bitmap, 500f, 500f)
                        // Success needs no action here; only an upload error reaches the view.
                        val profileImageUpdateSubscription = presenter.userProfileImageInteractor.uploadProfileImage(
                            scaledBitmap
                        ).subscribe({
                        }, { _ ->
                            // Show upload error.
                            presenter.view.showProfileImageError()
                        })

                        // Added to the shared composite so that onPause can cancel an unfinished
                        // upload.
                        presenter.subscriptions.add(profileImageUpdateSubscription)

                        // Published at once, without waiting for the upload, so listeners show the
                        // new image even if the upload later fails and the error toast appears.
                        presenter.profilePickerBus.publishProfileImagePicked(scaledBitmap)
                    }

                    override fun onImagePickFailed() {
                        presenter.view.showProfileImageError()
                    }
                })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Enables the options callbacks, so the settings item is routed to onOptionsItemSelected.
        setHasOptionsMenu(true)
        // Runs before onCreateView and onViewCreated, which both rely on the injected presenter.
        Injector.getFragmentComponent(this).inject(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu is inflated into the layout's toolbar instead of the menu passed in.
        requireView().findViewById<BrandAwareToolbar>(R.id.toolbar)
            .inflateMenu(R.menu.menu_settings)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_home_me, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.settings) {
            presenter.navigator.openSettings()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Cancels a pending profile upload and the bus subscription; onResume subscribes to the
        // bus again.
        presenter.subscriptions.clear()
        presenter.view.hideRefreshIndicator()

        // Each card presenter's pending work is cleared while paused; the cards reload through
        // refreshCards on the next resume while the tab is selected.
        requireView().findViewById<AccountClubView>(R.id.club_account_view)
            .presenter
            .disposableComposite.clear()
        requireView().findViewById<BodyCompositionCard>(R.id.body_composition_view)
            .presenter
            .bodyCompositionItemInteractor.clear()
        requireView().findViewById<HistoryCard>(R.id.history_card)
            .presenter
            .recentWorkoutInteractor.clear()
        requireView().findViewById<HomeMeHeaderView>(R.id.me_profile_header)
            .presenter
            .goalHistoryInteractor.clear()
        requireView().findViewById<ProgressCard>(R.id.progress_card).apply {
            showBodyMetricDialog()
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.apply {
            // Subscribed on every resume and cleared on every pause, so at most one bus
            // subscription is live at a time.
            subscriptions.add(
                profilePickerBus.subscribe(
                    ProfilePickerBus.sProfileImageClickedObservable,
                    Action1<Void> {
                        presenter.view.showImagePickerDialog()
                        presenter.trackHomeScreen()
                    })
            )
            // Returning to the app on this tab counts as a screen view; trackHomeScreen checks
            // visibility itself.
            presenter.trackHomeScreen()
            if (presenter.view.isScreenVisible()) {
                presenter.view.refreshCards()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()
        requireView().findViewById<BrandAwareSwipeRefreshLayout>(R.id.swipe_refresh)
            .setOnRefreshListener {
                // A pull starts a full sync, and the presenter hides the spinner when the sync
                // succeeds or fails.
                presenter.queueFullSync()
            }
        requireView().findViewById<ProgressCard>(R.id.progress_card)
            .setTargetDestination(ProgressCard.Destination.PROGRESS_OVERVIEW)

        // This must be set before any presenter method touches the view; refreshCards can run
        // directly because the layout now exists.
        presenter.view = this
        refreshCards()
    }

    override fun refreshProfileHeader() {
        requireView().findViewById<HomeMeHeaderView>(R.id.me_profile_header).apply {
            refresh()
        }
    }

    override fun onBottomNavOffsetChanged(offset: Int) {
    }

    override fun onBottomNavPositionChanged(position: Int) {
    }

    fun onItemUnselected(position: Int) {
    }

    override fun refreshProductsCard() {
        // A nullable lookup, so this does nothing when called with no view, as can happen from a
        // sync callback.
        view?.findViewById<HomeMeProductsCard>(R.id.my_products_view)?.apply {
            refresh()
        }
    }

    companion object
}
