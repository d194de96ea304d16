package velrato.android.virtuagym.presentation.widget.card.coach.activateclient

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import groups.PresenterCallback
import velrato.android.common.VelratoAppBase
import velrato.android.common.extensions.getStyleable
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.detail.view.BriroToActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * Card prompting the coach to activate the selected client. The XML "activated" attribute switches
 * between a centred title with no icon and a title placed below the avatar icon with two action
 * buttons: send (or resend) the invitation, and activate the client by hand.
 */
class ActivateCoachClientCard(context: Context, attrs: AttributeSet) :
    BaseCardView(context, attrs),
    ActivateCoachClientCardPresenter.View {

    @Inject
    lateinit var presenter: ActivateCoachClientCardPresenter

    private var activated = false

    init {
        // Styleable index 0 is read with a default of false, so a card declared without the
        // attribute behaves as not activated.
        attrs.getStyleable(context, R.styleable.ActivateCoachClientCard) {
            activated = getBoolean(R.styleable.ActivateCoachClientCard_activated, false)
        }
    }

    override fun isActivatedCard(): Boolean = activated

    override fun inject() {
        Injector.getViewComponent(this).inject(this)
    }

    override fun initViews() {
        val view = inflate(context, R.layout.view_activate_coach_client_card, null)
        setContentView(view)
        presenter.view = this

        view.findViewById<Button>(R.id.left_button).setOnClickListener { host()?.activateClientCoachClientPresenter?.sendInvitation() }
        view.findViewById<Button>(R.id.right_button).setOnClickListener { host()?.activateClientCoachClientPresenter?.generateActivationLink() }

        // The title's layout params are edited in place and then reassigned, which applies the new
        // constraint.
        val title = view.findViewById<TextView>(R.id.title_text)
        val icon = view.findViewById<ImageView>(R.id.icon)
        val layoutParams = title.layoutParams as ConstraintLayout.LayoutParams
        view.findViewById<TextView>(R.id.explanation_text).apply {
            text = resources.getString(R.string.coach_client_not_activated)
            gravity = Gravity.CENTER_HORIZONTAL
        }

        // When activated, the title is pinned to the parent top and the icon and buttons are gone.
        // When not activated, the title is anchored below the icon and both buttons are shown.
        if (activated) {
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET
            icon.setGone()
            view.findViewById<View>(R.id.button_row).setGone()
        } else {
            layoutParams.topToBottom = icon.id
            view.findViewById<View>(R.id.button_row).setVisible()
            icon.setVisible()
        }
        title.layoutParams = layoutParams
    }

    override fun loadContent() {
        // An activated card is still shown while the preference marks the selected client as
        // pending, or when no client is selected.
        val shouldDisplayActivate = if (isActivatedCard()) {
            VelratoAppBase.prefs.getBoolean("selected_coach_client.is_pending", false) || !presenter.userDetails.hasSelectedCoachClient
        } else {
            presenter.userDetails.hasSelectedCoachClient
        }

        if (shouldDisplayActivate) {
            presenter.loadSelectedClient()
            // Each call to loadContent adds another bus subscription, and clearSubscriptions is
            // what releases them.
            presenter.subscriptions.add(presenter.activateClientBus.observe(ActivateClientBus.sItemClickedObservable, PresenterCallback(presenter)))
        } else {
            hide()
        }
    }

    /**
     * Clears the presenter's shared CompositeSubscription, which also cancels a pending
     * loadSelectedClient.
     */
    fun clearSubscriptions() {
        presenter.subscriptions.clear()
    }

    override fun hide() {
        visibility = GONE
    }

    override fun showSendInvitationButtons() {
        setButtonTexts(R.string.send_invitation, R.string.activate_manually)
    }

    override fun showResendInvitationButtons() {
        setButtonTexts(R.string.resend_invitation, R.string.activate_manually)
    }

    override fun setActivationCardTitle(userName: String) {
        contentView?.findViewById<TextView>(R.id.title_text)?.text = resources.getString(R.string.client_not_activated_yet, userName)
    }

    override fun showMaleAvatar() = showAvatar(R.drawable.ic_gender_profiles_male)

    override fun showFemaleAvatar() = showAvatar(R.drawable.ic_gender_profiles_female)

    /** The avatar is only shown when not activated, so a late client load cannot bring back an icon that was hidden. */
    private fun showAvatar(drawableRes: Int) {
        if (activated) return
        contentView?.findViewById<ImageView>(R.id.icon)?.apply {
            setImageDrawable(ContextCompat.getDrawable(context, drawableRes))
            setVisible()
        }
    }

    private fun setButtonTexts(leftRes: Int, rightRes: Int) {
        contentView?.findViewById<Button>(R.id.left_button)?.setText(leftRes)
        contentView?.findViewById<Button>(R.id.right_button)?.setText(rightRes)
    }

    /** The client detail screen this card sits on, which runs the invitation and activation flows. */
    private fun host(): BriroToActivity? {
        var ctx: Context? = context
        while (ctx is ContextWrapper) {
            if (ctx is BriroToActivity) return ctx
            ctx = ctx.baseContext
        }
        return null
    }
}
