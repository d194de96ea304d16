/*
 * Lets the user compose a social post to their own profile, another user or a group, with optional
 * text and one image. onCreate reads target type, id and name from intent extras and falls back to
 * the signed-in user. It then either shows a fixed group name or builds a target spinner. The
 * activity implements the presenter's View: the presenter pulls the message text, attached bitmap,
 * target and spinner position from it, and pushes back progress, errors and the activity result.
 * Images arrive from the image picker controller or from an ACTION_SEND share.
 */
package velrato.android.virtuagym.presentation.screen.composepost.view

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.extensions.applyStatusBarPadding
import velrato.android.common.extensions.attachScrollListener
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.keyboard.AdjustResizeKeyboardHelper
import velrato.android.common.presentation.widget.image.RoundedImageView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.composepost.presenter.ComposePostPresenter
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.model.SearchGroupsItem
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItem
import velrato.android.virtuagym.presentation.widget.imagepicker.ImagePickerController
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import kotlinx.android.synthetic.main.activity_compose_post.*
import kotlinx.coroutines.CoroutineScope
import java.io.IOException
import javax.inject.Inject

@Suppress("TooManyFunctions")
class ComposePostActivity : FitnessBaseActivity(), ComposePostPresenter.View,
    ImagePickerController.ActivityStarter, ImagePickerController.Listener {

    /**
     * Who the post is addressed to; read from the serializable "extra_type" extra and returned in
     * the result extra "result_extra_entity_type".
     */
    enum class Type {
        OWN_USER, ANOTHER_USER, GROUP
    }

    @Inject lateinit var imagePickerController: ImagePickerController
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var presenter: ComposePostPresenter
    @Inject lateinit var keyboardHelper: AdjustResizeKeyboardHelper

    private lateinit var adapter: ArrayAdapter<String>
    private var progressDialog: ProgressDialog? = null
    /**
     * Set only in onCreate, when a share intent from another app is accepted.
     */
    private var sharedFromOtherApp: Boolean = false
    /**
     * Bitmap sent with the post; null means no attachment, and both onImagePickFailed and
     * removeAttachedImage reset it to null.
     */
    private var image: Bitmap? = null
    /**
     * Backing list of the spinner adapter; ArrayAdapter keeps this same list, so inserts and
     * removals here show up after notifyDataSetChanged.
     */
    private var options: MutableList<String> = mutableListOf()

    /**
     * Used both by the picker callback and by onCreate for shared images, so either path shows the
     * preview and stores the bitmap.
     */
    override fun onImagePicked(image: Bitmap) {
        image_holder.setVisible()
        post_image.setImageBitmap(image)
        this.image = image
    }

    override val messageText: String get() {
        return post.text.toString()
    }

    /**
     * Fills the spinner from R.array.post_to_options. The meaning of a position depends on
     * presenter.isPostingToOther(): when a target name sits at index 0, every later option shifts
     * down by one. For example, when posting to yourself, position 1 opens user search and 2 opens
     * social search; after a name is prepended, they move to 2 and 3.
     */
    override fun setUpTargetSpinner() {
        to_spinner.setVisible()

        if (userDetails.isPostTargetSelectionDisabled()) {
            to_spinner.isEnabled = false
        }

        options = resources.getStringArray(R.array.post_to_options).toMutableList()
        adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, options)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        to_spinner.adapter = adapter

        to_spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
                when {
                    // Position 0 with another target: a group target offers image picking, while a
                    // user target hides the pick buttons.
                    position == 0 && presenter.isPostingToOther() -> when (presenter.type) {
                        Type.GROUP -> presenter.view.showImagePickButtons()
                        else -> presenter.view.hideImagePickButtons()
                    }

                    position == 0 && !presenter.isPostingToOther() -> presenter.view.showImagePickButtons()
                    position == 1 && presenter.isPostingToOther() -> presenter.view.showImagePickButtons()
                    // The selected user or group comes back in onActivityResult under request code
                    // 8, with result code 601 for a user and 602 for a group.
                    position == 1 && !presenter.isPostingToOther() -> presenter.navigator.openSearchUsers(true)
                    position == 2 && presenter.isPostingToOther() -> presenter.navigator.openSearchUsers(true)
                    position == 2 && !presenter.isPostingToOther() -> presenter.navigator.openSocialSearch(true, true)
                    position == 3 && presenter.isPostingToOther() -> presenter.navigator.openSocialSearch(true, true)
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {}
        }
    }

    override fun getAttachedBitmap(): Bitmap? {
        return image
    }

    override fun showAttachmentPicker() {
        imagePickerController.showCameraChooser(this)
    }

    override fun showImageUploadError() {
        Snackbar.make(
            post,
            R.string.upload_image_error,
            Snackbar.LENGTH_LONG
        ).show()
    }

    override fun showTargetName(targetName: String) {
        to_text_view.setVisible()
        to_text_view.text = targetName
    }

    /**
     * When the list holds more than four entries, index 1 is dropped; after an insert at 0, that
     * is the name that was previously first. Selecting position 0 again points the spinner at the
     * newest target.
     */
    fun refreshTargetSpinner() {
        if (options.size > 4) {
            options.removeAt(1)
        }
        adapter.notifyDataSetChanged()
        to_spinner.setSelection(0)
    }

    override val coroutineScope: CoroutineScope get() = lifecycleScope

    override fun onImagePickFailed() {
        image_holder.setGone()
        image = null
    }

    override fun hideImagePickButtons() {
        image_pick_holder.setGone()
    }

    override fun addGroupTargetOption(groupname: String) {
        options.add(0, groupname)
        refreshTargetSpinner()
    }

    /**
     * Read from the intent on every access; a missing extra yields OWN_USER.
     */
    override val type: Type get() {
        val type = intent.getSerializableExtra("extra_type") as Type?
        return type ?: Type.OWN_USER
    }

    override fun addUserTargetOption(userName: String) {
        options.add(0, userName)
        refreshTargetSpinner()
    }

    /**
     * Only stores the result; the caller receives it when this activity finishes.
     */
    override fun setPostResult(entityType: Type, id: Int) {
        val intent = Intent()
        intent.putExtra("result_extra_entity_type", entityType)
        intent.putExtra("result_extra_entity_id", id)
        setResult(RESULT_OK, intent)
    }

    /**
     * A missing extra yields 0, which onCreate treats as "post to own profile".
     */
    override val targetId: Int get() {
        return intent.getIntExtra("extra_id", 0)
    }

    override fun isSharedFromOtherApp(): Boolean {
        return sharedFromOtherApp
    }

    /**
     * The raw error text is appended after the localized message; a null error appears as "null".
     */
    override fun showError(error: String?) {
        Snackbar
            .make(
                post,
                resources.getString(R.string.social_sending_post_error) + " Error: " + error,
                Snackbar.LENGTH_LONG
            )
            .show()
    }

    override fun showGalleryChooser() {
        imagePickerController.showGalleryChooser(this)
    }

    override fun hideProgress() {
        progressDialog?.dismiss()
    }

    /**
     * Request 8 carries a JSON-encoded search item in "extra_social_search_item". Result 601 is
     * parsed as a user and 602 as a group, and each updates the presenter's type, id and name
     * before it refreshes the target. Other result codes with data change nothing.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 8) {
            if (data != null) {
                if (resultCode == 601) {
                    val userListItem = Gson().fromJson(
                        data.getStringExtra("extra_social_search_item"),
                        UserListItem::class.java
                    )
                    presenter.type = Type.ANOTHER_USER
                    presenter.targetId = userListItem.userId
                    presenter.message = userListItem.name
                    presenter.showMessageForOthers()
                } else if (resultCode == 602) {
                    val searchGroupsItem = Gson().fromJson(
                        data.getStringExtra("extra_social_search_item"),
                        SearchGroupsItem::class.java
                    )
                    presenter.type = Type.GROUP
                    presenter.targetId = searchGroupsItem.id
                    presenter.message = searchGroupsItem.name
                    presenter.showPostMessage()
                }
            } else {
                // A cancelled search returns no data, so the spinner goes back to position 0
                // instead of staying on the search option.
                to_spinner.setSelection(0)
            }
        } else if (imagePickerController.isImagePickerRequest(requestCode)) {
            // This activity is passed as the listener, so the picker delivers results to
            // onImagePicked or onImagePickFailed, after which the pick buttons are shown again.
            this.imagePickerController.onActivityResult(requestCode, resultCode, data, this)
            presenter.view.showImagePickButtons()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_compose_post)
        // Injection must run before keyboardHelper, imageLoader or presenter are touched, since
        // they are lateinit.
        Injector.getActivityComponent(this).inject(this)
        keyboardHelper.attach(this)

        setSupportActionBar(findViewById(R.id.toolbar))
        displayCancel(toolbar)
        // The non-null assertion relies on setSupportActionBar having run just above.
        supportActionBar!!.setTitle(R.string.social_post_title)

        toolbar.applyStatusBarPadding()
        scroll_view.attachScrollListener(toolbar)

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        imageLoader.loadThumbnail(
            userDetails.avatarUrl,
            ImageQualityPath.ACTIVITY_STREAM_THUMB_64_64
        ).centerCrop().intoView(findViewById<RoundedImageView>(R.id.image))

        username.text = userDetails.fullName

        val intent = intent
        val action = intent.action
        // This is the intent's MIME type, not the Type enum.
        val type = intent.type

        // A share from another app is only accepted for a logged-in user; it marks the screen as
        // shared, which isSharedFromOtherApp reports to the presenter.
        if (VelratoAppBase.prefs.isLoggedIn && Intent.ACTION_SEND == action && type != null) {
            sharedFromOtherApp = true
            if ("text/plain" == type) {
                val intentText = intent.getStringExtra(Intent.EXTRA_TEXT)
                if (!intentText.isNullOrEmpty()) {
                    post.setText(intentText)
                }
            } else if (type.startsWith("image/")) {
                val intentImage = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                if (intentImage != null) {
                    try {
                        // Loads the full shared image synchronously in onCreate; an IOException
                        // shows the upload error and leaves no image attached.
                        val imageBitmap = MediaStore.Images.Media.getBitmap(
                            this.contentResolver,
                            intentImage
                        )
                        onImagePicked(imageBitmap)
                    } catch (e: IOException) {
                        showImageUploadError()
                    }
                }
            }
        }

        camera_button.setOnClickListener {
            imagePickerController.showCameraChooser(this)
        }

        gallery_button.setOnClickListener {
            imagePickerController.showGalleryChooser(this)
        }

        close_image.setOnClickListener {
            onImagePickFailed()
        }

        // The view must be set first, because the following steps call presenter.view.
        this.presenter.view = this
        // The target id is read from the "extra_id" extra through targetId, which defaults to
        // 0 when the extra is absent.
        this.presenter.targetId = targetId
        this.presenter.type = this.presenter.view.type
        this.presenter.message = this.presenter.view.getTargetName()

        // For example, an intent with no extras gives targetId 0, so the presenter targets the
        // user's own id and full name.
        if (this.presenter.targetId <= 0 || this.presenter.type == Type.OWN_USER) {
            presenter.type = Type.OWN_USER
            presenter.targetId = presenter.userDetails.userId
            presenter.message = presenter.userDetails.fullName
        }

        // A group target shows its name as a fixed hint and no spinner; every other type rebuilds
        // the spinner through setUpTargetSpinner.
        if (presenter.type == Type.GROUP) {
            presenter.view.showTargetName(presenter.message)
            presenter.view.showImagePickButtons()
        } else {
            presenter.view.setUpTargetSpinner()
            when (presenter.type) {
                Type.GROUP -> presenter.showPostMessage()
                Type.ANOTHER_USER -> presenter.showMessageForOthers()
                else -> {}
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        toolbar.inflateMenu(R.menu.menu_compose)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The send action counts as busy while the progress dialog is showing, which blocks a
        // second post while one is being sent.
        val sendingPost = if (progressDialog == null) false else progressDialog!!.isShowing

        if (item.itemId == R.id.send && !sendingPost) {
            // Empty text sends nothing, but the click is still consumed.
            if (!post.text.isNullOrEmpty()) {
                presenter.postMessage()
            }
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        presenter.firebaseAnalyticsInteractor.trackScreen(AnalyticsScreen.COMPOSE_POST)
    }

    override fun hideKeyboard() {
        (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(post.windowToken, 0)
    }

    override fun showImagePickButtons() {
        image_pick_holder.setVisible()
    }

    override fun showSendingDialog() {
        // The dialog is indeterminate; it stays up until the presenter calls hideProgress.
        progressDialog = ProgressDialog.show(
            this,
            resources.getString(R.string.please_wait),
            resources.getString(R.string.social_sending_post),
            true
        )
    }

    /**
     * The raw spinner index; how it maps to a target depends on the option order built in
     * setUpTargetSpinner.
     */
    override val postTargetType: Int get() {
        return to_spinner.selectedItemPosition
    }

    override fun removeAttachedImage() {
        image_holder.setGone()
        image = null
    }

    /**
     * A missing "extra_name" yields an empty string, which becomes the presenter's message for the
     * target.
     */
    override fun getTargetName(): String {
        val name = intent.getStringExtra("extra_name")
        return name.orEmpty()
    }

    companion object
}
