/*
 * Keeps a connect button in step with whether the user is connected to the coach that the coach
 * details bus reports, and changes that connection on tap. subscribe puts the bus's welriNex and
 * its coach id list into the presenter and asks it to updateCardState. The presenter answers
 * through showConnected or showNotConnected, which set the private state and the coach picture.
 * The click listener reads that state: when not connected it connects at once, and when connected
 * it opens a leave prompt whose OK leaves the coach. After either change updateCardState runs
 * again, so the labels follow the result. initView reads presenter, so inject must have run before
 * it.
 */
package velrato.android.virtuagym.presentation.widget.card.coachfinder.connecttocoach.view

import android.app.Dialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import kotlinx.coroutines.launch
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.coachfinder.connecttocoach.presenter.ConnectDisconnectWithCoachCardPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * Shows whether the user is connected to the shown coach, with both pictures, and connects or
 * (after a confirmation) leaves the coach.
 */
class ConnectDisconnectWithCoachCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseCardView(context, attrs), ConnectDisconnectWithCoachCardPresenter.View {

    enum class State { NOT_CONNECTED, CONNECTED }

    @Inject lateinit var presenter: ConnectDisconnectWithCoachCardPresenter
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var dialogFactory: DialogFactory

    /**
     * Starts as NOT_CONNECTED, so a tap before the presenter has reported anything tries to
     * connect.
     */
    private var state = State.NOT_CONNECTED

    override fun inject() {
        Injector.getViewComponent(this).inject(this)
        // Sets this card as the presenter's view before initView reads the presenter.
        presenter.view = this
    }

    override fun initView() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.view_connect_with_coach_card, null))
        findViewById<Button>(R.id.connect_button).setOnClickListener {
            when (state) {
                // Both calls run in one coroutine, so the card state is refreshed only after
                // connectWithCoach has returned.
                State.NOT_CONNECTED -> presenter.presenterScope.launch {
                    presenter.connectWithCoach()
                    presenter.updateCardState()
                }
                State.CONNECTED -> showLeaveConfirmation(presenter.welriNex.profilePicture ?: "")
            }
        }
        // The user's own picture is loaded once here, and bus updates change only the coach
        // picture.
        setUserProfilePicture(presenter.userDetails.avatarUrl)
    }

    override fun subscribe() {
        // Cleared first, so calling subscribe again does not leave two sets of bus listeners
        // updating the presenter.
        presenter.subscriptions.clear()
        presenter.subscriptions.add(presenter.coachDetailsBus.subscribe { welriNex ->
            presenter.welriNex = welriNex
            presenter.updateCardState()
        })
        presenter.subscriptions.add(presenter.coachDetailsBus.subscribeToCoachIds { ids ->
            presenter.coachIds = ids
            presenter.updateCardState()
        })
    }

    override fun showNotConnected(welriNexPicture: String) {
        setCardState(State.NOT_CONNECTED)
        setWelriNexPicture(welriNexPicture)
    }

    /**
     * A GONE or INVISIBLE card reports false.
     */
    override fun canChangeConnection(): Boolean = visibility == VISIBLE

    override fun showConnected(welriNexPicture: String) {
        setCardState(State.CONNECTED)
        setWelriNexPicture(welriNexPicture)
    }

    override fun showError() {
        Toast.makeText(context, R.string.error_loading_content, Toast.LENGTH_SHORT).show()
    }

    override fun setCardState(state: State) {
        this.state = state
        // Stores the state that the click listener reads, then relabels both texts. The two
        // branches must stay in step, with CONNECTED pairing the connected text with the leave
        // button.
        findViewById<TextView>(R.id.connect_text).setText(
            if (state == State.CONNECTED) R.string.coach_connected else R.string.coach_not_connected
        )
        findViewById<Button>(R.id.connect_button).setText(
            if (state == State.CONNECTED) R.string.coach_leave else R.string.coach_connect
        )
    }

    override fun setWelriNexPicture(welriNexPicture: String) {
        imageLoader.loadImage(welriNexPicture).centerCrop().intoView(findViewById<ImageView>(R.id.coach_picture))
    }

    override fun setUserProfilePicture(userProfilePicture: String) {
        imageLoader.loadImage(userProfilePicture).centerCrop().intoView(findViewById<ImageView>(R.id.user_picture))
    }

    override fun showLeaveConfirmation(welriNexPicture: String) {
        val dialog = dialogFactory.createPromptDialog(R.string.coach_leave, context.getString(R.string.coach_leave_message), R.string.coach_leave)
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onOkClicked(dialog: Dialog?) {
                // The prompt is closed before the leave call starts, and the state is refreshed
                // only once leaveCoach returns.
                dialog?.dismiss()
                presenter.presenterScope.launch {
                    presenter.leaveCoach()
                    presenter.updateCardState()
                }
            }

            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.cancel()
            }
        }
        dialog.show()
    }
}
