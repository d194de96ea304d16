/*
 * Drives a compose-post screen: it sets up the target options and image buttons on the view, then
 * sends the typed message with an optional image URL to a user's timeline or a group. The view,
 * type, targetId, message and imageUrl are set from outside before these methods run. The view
 * must be assigned first, because every method reads it. postMessage runs the request in the
 * view's coroutine scope. It then ends in either finishPosting or showPostError, both of which
 * hide the progress indicator.
 */
package velrato.android.virtuagym.presentation.screen.composepost.presenter

import android.graphics.Bitmap
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.image.ImageUploadRequester
import velrato.android.common.domain.api.message.requestbody.MessagePutRequestBody
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.composepost.model.MessageInteractor
import velrato.android.virtuagym.presentation.screen.composepost.view.ComposePostActivity.Type
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import javax.inject.Inject

class ComposePostPresenter @Inject constructor() : ScreenPresenter() {

    @Inject
    lateinit var messageInteractor: MessageInteractor

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var imageUploadRequester: ImageUploadRequester

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor

    /**
     * Set before any method is called; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view: View

    /**
     * Passed unchanged into the request body; null sends the post without an image.
     */
    var imageUrl: String? = null
    var targetId: Int = 0
    /**
     * Used only as the label text passed to the view when a target option is added.
     */
    var message: String = ""
    var type: Type = Type.OWN_USER

    fun showPostMessage() {
        view.addGroupTargetOption(message)
        view.showImagePickButtons()
    }

    fun showMessageForOthers() {
        // The target option is only added, and the image pick buttons hidden, when posting to
        // another user or a group.
        if (type != Type.OWN_USER) {
            view.addUserTargetOption(message)
            view.hideImagePickButtons()
        }
    }

    /**
     * The when in postMessage covers Type with exactly three cases, so this is true for every type
     * except OWN_USER.
     */
    fun isPostingToOther(): Boolean {
        return type == Type.ANOTHER_USER || type == Type.GROUP
    }

    fun postMessage() {
        view.coroutineScope.launch {
            try {
                val targetType = view.postTargetType
                // The selected target option can redirect the post to the user's own timeline
                val postType = if ((targetType == 0 && !isPostingToOther()) || (targetType == 1 && isPostingToOther())) {
                    Type.OWN_USER
                } else {
                    type
                }

                val response = when (postType) {
                    Type.OWN_USER, Type.ANOTHER_USER -> {
                        val body = MessagePutRequestBody(view.messageText, imageUrl)
                        // A post redirected to the own timeline goes to the user, not the picked target.
                        messageInteractor.apiClient.api.postMessageToUser(body, if (postType == Type.OWN_USER) userDetails.userId else targetId)
                    }
                    Type.GROUP -> {
                        val body = MessagePutRequestBody(view.messageText, imageUrl)
                        messageInteractor.apiClient.api.postMessageToGroup(body, targetId, userDetails.clubId)
                    }
                }

                // A non-2xx reply is not thrown, so its HTTP reason phrase is shown as the error
                // instead.
                if (response.isSuccessful) {
                    finishPosting(this@ComposePostPresenter)
                } else {
                    showPostError(this@ComposePostPresenter, response.message())
                }

            } catch (e: Throwable) {
                // Any exception from the request or the view reads shows a localized generic
                // message rather than the exception text.
                showPostError(this@ComposePostPresenter, resourceRetriever.getString(R.string.social_sending_post_error))
            }

        }
    }

    companion object {

        /**
         * Reports presenter.type and targetId, not the postType chosen in postMessage, so a post
         * redirected to the own timeline still reports the original target.
         */
        private fun finishPosting(presenter: ComposePostPresenter) {
            val view = presenter.view
            // When shared from another app the matching profile or group detail opens; otherwise
            // the type and target are set as the screen's result.
            if (view.isSharedFromOtherApp()) {
                when (presenter.type) {
                    Type.ANOTHER_USER, Type.OWN_USER -> presenter.navigator.openUserProfile(presenter.targetId)
                    Type.GROUP -> presenter.navigator.openGroupDetail(presenter.targetId)
                }
            } else {
                view.setPostResult(presenter.type, presenter.targetId)
            }
            // Progress is hidden before the screen is finished.
            view.hideProgress()
            view.finish()
        }

        /**
         * Logs the message, shows it and hides progress, but leaves the screen open so the user
         * can send again.
         */
        private fun showPostError(presenter: ComposePostPresenter, message: String) {
            Logger.log("Sending post error: $message")
            presenter.view.showError(message)
            presenter.view.hideProgress()
        }
    }

    /**
     * Implemented by the screen. Its coroutineScope bounds the lifetime of the post request, and
     * postTargetType is the index of the selected target option that postMessage compares with 0
     * and 1.
     */
    interface View {
        val coroutineScope: CoroutineScope
        fun finish()
        fun isSharedFromOtherApp(): Boolean
        val type: Type
        fun setPostResult(type: Type, targetId: Int)
        fun setUpTargetSpinner()
        fun showError(msg: String?)
        fun showGalleryChooser()
        fun hideProgress()
        fun hideKeyboard()
        fun showImagePickButtons()
        fun addGroupTargetOption(message: String)
        val messageText: String
        fun removeAttachedImage()
        fun showTargetName(targetName: String)
        fun getTargetName(): String
        val targetId: Int
        fun showAttachmentPicker()
        fun showImageUploadError()
        fun getAttachedBitmap(): Bitmap?
        fun showSendingDialog()
        val postTargetType: Int
        fun hideImagePickButtons()
        fun addUserTargetOption(msg: String)
    }
}
