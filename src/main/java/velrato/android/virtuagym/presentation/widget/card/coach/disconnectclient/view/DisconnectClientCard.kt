/*
 * Card where a coach ends coaching of the selected client, showing the client's picture and the
 * current user's own avatar. A tap on the button checks the network at that moment: when
 * connected, a confirmation dialog appears, and its OK calls presenter.disconnectClientFromMe;
 * otherwise a message dialog explains that a network is needed. Progress, success and error arrive
 * through the View callbacks. Success only calls the listener given to setListener; the card
 * itself shows nothing.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.disconnectclient.view

import android.app.Dialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.coach.disconnectclient.presenter.DisconnectClientCardPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * Lets a coach stop coaching the selected client, after a confirmation; needs a network. The
 * listener hears when the client was disconnected.
 */
class DisconnectClientCard(context: Context, attrs: AttributeSet?) : BaseCardView(context, attrs), DisconnectClientCardPresenter.View {

    @Inject lateinit var presenter: DisconnectClientCardPresenter
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var dialogFactory: DialogFactory

    /**
     * Stays null until setListener is called, so a success before then does nothing.
     */
    private var onDisconnected: (() -> Unit)? = null

    override fun inject() {
        Injector.getViewComponent(this).inject(this)
        presenter.view = this
    }

    override fun initView() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.view_disconnect_client_card, null))
        setTitle(R.string.disconnect_client_title)
        findViewById<Button>(R.id.disconnect_button).setOnClickListener {
            // Connectivity is read on each tap, not once when the card is built.
            if (presenter.networkDetector.isConnected()) showConfirmation() else showNetworkRequiredDialog()
        }
    }

    override fun loadContent() {
        // The client picture goes through the presenter, while the coach picture is taken straight
        // from the user's own avatar URL.
        presenter.setClientProfilePicture()
        setWelriNexPicture(presenter.userDetails.avatarUrl)
    }

    fun setListener(onDisconnected: () -> Unit) {
        this.onDisconnected = onDisconnected
    }

    override fun showConfirmation() {
        val dialog = dialogFactory.createPromptDialog(
            R.string.disconnect_client_title, context.getString(R.string.disconnect_client_message), R.string.disconnect_client_action
        )
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onOkClicked(dialog: Dialog?) {
                // The dialog is dismissed before the disconnect starts; Cancel only cancels it and
                // makes no request.
                dialog?.dismiss()
                presenter.disconnectClientFromMe()
            }

            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.cancel()
            }
        }
        dialog.show()
    }

    override fun showProgress() {
        findViewById<ProgressBar>(R.id.disconnect_progress).setVisible()
        // Disabling the button blocks a second disconnect while one is running; hideProgress turns
        // it back on.
        findViewById<Button>(R.id.disconnect_button).isEnabled = false
    }

    override fun hideProgress() {
        findViewById<ProgressBar>(R.id.disconnect_progress).setGone()
        findViewById<Button>(R.id.disconnect_button).isEnabled = true
    }

    override fun showDisconnectSuccess() {
        onDisconnected?.invoke()
    }

    override fun showDisconnectError() {
        // A failure shows the generic loading error as a short toast, and the button stays usable
        // once hideProgress runs.
        Toast.makeText(context, R.string.error_loading_content, Toast.LENGTH_SHORT).show()
    }

    override fun setClientProfilePicture(profilePictureUrl: String) {
        // Client and coach pictures are both center-cropped; they differ only in their target
        // views.
        imageLoader.loadImage(profilePictureUrl).centerCrop().intoView(findViewById<ImageView>(R.id.client_picture))
    }

    override fun setWelriNexPicture(profilePictureUrl: String) {
        imageLoader.loadImage(profilePictureUrl).centerCrop().intoView(findViewById<ImageView>(R.id.coach_picture))
    }

    override fun showNetworkRequiredDialog() {
        dialogFactory.createMessageDialog(context.getString(R.string.disconnect_client_network_required)).show()
    }
}
