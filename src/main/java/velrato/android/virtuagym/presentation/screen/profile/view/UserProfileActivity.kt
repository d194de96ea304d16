/*
 * Shows a user's profile screen: a header image with title, a paginated list of sections, a
 * floating button, and a menu for blocking, unblocking and reporting the user. The activity acts
 * as the presenter's View, so the presenter pushes content and state back through the override
 * methods here. Bus subscriptions for header clicks and likes are added to the presenter's
 * composite subscription in onResume and cleared in onPause, so those events are handled only
 * while the screen is resumed. Results from other activities either trigger a reload or go to the
 * image picker, whose picked bitmap is resized, uploaded and broadcast on the profile bus.
 */
package velrato.android.virtuagym.presentation.screen.profile.view

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import velrato.android.common.extensions.applyTopInsets
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.fab.BrandAwareFab
import velrato.android.common.presentation.widget.recyclerview.pagination.RecyclerViewPaginationHandler
import clicklistener.DispatchingClickListener
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.reporting.ReportPresenter
import velrato.android.virtuagym.presentation.screen.profile.UserProfileBus
import velrato.android.virtuagym.presentation.screen.profile.presenter.UserProfilePresenter
import velrato.android.virtuagym.presentation.widget.headerimageview.DimensionRatio
import velrato.android.virtuagym.presentation.widget.headerimageview.HeaderImageViewActivity
import velrato.android.virtuagym.presentation.widget.imagepicker.ImagePickerController
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

import java.util.ArrayList

import javax.inject.Inject

class UserProfileActivity : HeaderImageViewActivity(), UserProfilePresenter.View, ImagePickerController.ActivityStarter {
    @Inject
    lateinit var presenter: UserProfilePresenter

    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var imagePickerController: ImagePickerController

    /**
     * Both are lateinit and assigned only in setupRecyclerView, so setItems and resetPagination
     * must not run before it or they throw an uninitialized property error.
     */
    private lateinit var adapter: UserProfileAdapter
    private lateinit var paginationHandler: RecyclerViewPaginationHandler

    /**
     * All three menu flags start false, so block, unblock and report stay hidden until the
     * presenter calls setUserBlocked, setUserUnblocked or showReportMenu.
     */
    private var blockUserVisible = false
    private var unblockUserVisible = false
    private var reportVisible = false

    companion object {
        private const val EXTRA_USER_ID = "extra_user_id"
    }

    /**
     * Falls back to 0 when the launching intent carries no EXTRA_USER_ID.
     */
    override fun getUserId() = intent.getIntExtra(EXTRA_USER_ID, 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must come before any use of the lateinit fields below.
        Injector.getActivityComponent(this).inject(this)

        presenter.view = this

        // Each creation puts fresh empty lists under the three section keys before the initial
        // load starts, so that load begins with these sections present and empty.
        presenter.itemMap[UserProfilePresenter.MapKey.HEADER] = ArrayList()
        presenter.itemMap[UserProfilePresenter.MapKey.STATS] = ArrayList()
        presenter.itemMap[UserProfilePresenter.MapKey.MESSAGES] = ArrayList()

        presenter.startInitialLoad()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_user_profile, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Runs after each invalidateOptionsMenu call, which copies the current flag values onto
        // the inflated items.
        menu.findItem(R.id.menu_block_user).isVisible = blockUserVisible
        menu.findItem(R.id.menu_unblock_user).isVisible = unblockUserVisible
        menu.findItem(R.id.menu_report).isVisible = reportVisible
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_report -> {
                presenter.reportPresenter.report(ReportPresenter.Type.USER, presenter.userProfile.userId)
                true
            }
            R.id.menu_block_user -> {
                // The reload is started right after the block request; the menu only changes when
                // setUserBlocked or setUserUnblocked is later called.
                presenter.blockUserInteractor.blockUser(presenter.userProfile.userId)
                presenter.reload()
                true
            }
            R.id.menu_unblock_user -> {
                presenter.blockUserInteractor.unblockUser(presenter.userProfile.userId)
                presenter.reload()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()

        // These bus subscriptions are recreated on every resume; without the clear in onPause each
        // resume would add another pair and events would be handled more than once.
        presenter.compositeSubscription.add(presenter.rxBus.subscribe(UserProfileBus.sProfileImageClickedObservable, { headerItem -> presenter.onProfileImageClicked(headerItem) }))
        presenter.compositeSubscription.add(presenter.rxBus.subscribe(UserProfileBus.sProfileLikedObservable, { headerItem -> presenter.onProfileLiked(headerItem) }))
        presenter.onResume()
    }

    override fun onPause() {
        super.onPause()

        // This also clears an image upload subscription still in flight, because it is added to
        // the same composite.
        presenter.compositeSubscription.clear()
    }

    override fun getHeaderDimensionRatio() = DimensionRatio.TWO_BY_ONE

    override fun setName(userDisplayname: String) {
        setHeaderTitle(userDisplayname)
    }

    override fun setHeaderImage(imageId: String) {
        loadHeaderImage(imageId, R.drawable.workout_fallback_image)
    }

    override fun setupButtonLayout() {
        setButtonLayout(R.layout.user_profile_button_layout)

        // The button container gets top insets only when the button bar feature is disabled.
        if (!getFeatureSettings().isButtonBarEnabled()) {
            val buttonContainer = findViewById<ConstraintLayout>(R.id.button_container)
            buttonContainer.applyTopInsets()
        }

        findViewById<BrandAwareFab>(R.id.fab_button).setOnClickListener(DispatchingClickListener(this))
    }

    override fun setUserBlocked() {
        blockUserVisible = false
        unblockUserVisible = true
        // Forces onPrepareOptionsMenu to run again so the swapped flags take effect.
        invalidateOptionsMenu()
    }

    override fun setUserUnblocked() {
        blockUserVisible = true
        unblockUserVisible = false
        invalidateOptionsMenu()
    }

    override fun setItems(sections: List<ListItem>) {
        adapter.submitItems(sections)
    }

    override fun showImagePickDialog() {
        val imageOptionStrings = resources.getStringArray(R.array.image_pick_options)
        val imageOptions = ArrayList(listOf(*imageOptionStrings))

        // Choosing index 0 calls openImagePicker, which shows the camera chooser; any other index
        // calls closeImagePicker, which shows the gallery chooser.
        val dialog = dialogFactory.createListDialog(imageOptions, { which ->
            if (which == 0) openImagePicker() else closeImagePicker()
        }, null)
        dialog.show()
    }

    override fun showReportMenu() {
        reportVisible = true
        invalidateOptionsMenu()
    }

    override fun showErrorMessage() {
        Toast.makeText(this, R.string.profile_update_error, Toast.LENGTH_SHORT).show()
    }

    override fun showUploadError() {
        Toast.makeText(this, R.string.upload_profile_image_error, Toast.LENGTH_SHORT).show()
    }

    override fun openImagePicker() {
        imagePickerController.showCameraChooser(this)
    }

    override fun closeImagePicker() {
        imagePickerController.showGalleryChooser(this)
    }

    override fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(this)

        getRecyclerView().apply {
            this.layoutManager = layoutManager

            // Inside apply the bare name adapter would mean the RecyclerView's own adapter, so the
            // activity field is named explicitly before being set on the view.
            this@UserProfileActivity.adapter = UserProfileAdapter()
            this.adapter = this@UserProfileActivity.adapter

            paginationHandler = RecyclerViewPaginationHandler(this, layoutManager, 10)
            // Each page number reported by the handler is passed unchanged to
            // presenter.loadNextPage.
            paginationHandler.nextPageListener = object : RecyclerViewPaginationHandler.NextPageListener {
                override fun onNextPage(page: Int) {
                    presenter.loadNextPage(page)
                }
            }
            paginationHandler.handlePagination()
        }
    }

    override fun resetPagination() {
        paginationHandler.reset()
    }

    override fun hideFab() {
        findViewById<BrandAwareFab>(R.id.fab_button).hide()
    }

    override fun showFab() {
        findViewById<BrandAwareFab>(R.id.fab_button).show()
    }

    override fun finish() {
        super.finish()

        // Called after super.finish so the custom exit animation replaces the default one for this
        // close.
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Result codes 9 and 18 only reload the profile; any other code is handed to the picker
        // only if the controller recognises it as its own request.
        if (requestCode == 9 || requestCode == 18) {
            presenter.reload()
        } else if (imagePickerController.isImagePickerRequest(requestCode)) {
            imagePickerController.onActivityResult(requestCode, resultCode, data, object : ImagePickerController.Listener {
                override fun onImagePicked(bitmap: Bitmap) {
                    // The picked bitmap is resized with bounds of 500 by 500 before both the
                    // upload and the bus broadcast, so neither sees the full-size image.
                    val resizedBitmap = presenter.bitmapResizer.resize(bitmap, 500f, 500f)

                    val uploadSubscription = presenter.userProfileImageInteractor
                        .uploadProfileImage(resizedBitmap)
                        .subscribe(
                            { presenter.onProfileImageUploaded() },
                            { presenter.onProfileImageUploadFailed() }
                        )

                    // Success and failure both go back to the presenter, which decides what to
                    // show.
                    presenter.compositeSubscription.add(uploadSubscription)

                    presenter.rxBus.let {
                        // The new image is published right after the upload subscription is made,
                        // without waiting for the upload to finish.
                        UserProfileBus.sProfileImageChangedObservable.onNext(resizedBitmap)
                    }
                }

                override fun onImagePickFailed() {
                    // Goes through presenter.view, which onCreate set to this activity.
                    presenter.view.showUploadError()
                }
            })
        }
    }
}
