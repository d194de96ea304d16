package velrato.android.virtuagym.presentation.widget.card.coach.activateclient

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import velrato.android.common.VelratoAppBase
import velrato.android.common.extensions.getStyleable
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

import groups.PresenterCallback

import javax.inject.Inject

/**
 * Card prompting the coach to activate the selected client. The XML "activated" attribute switches
 * between a centred title with no icon and a title placed below the avatar icon with two action
 * buttons.
 */
class ActivateCoachClientCard(context: Context, attrs: AttributeSet) :
    BaseCardView(context, attrs),
    ActivateCoachClientCardPresenter.View {

    override fun isActivatedCard(): Boolean = activated

    override fun isCardEnabled(): Boolean = true
    @Inject
    lateinit var presenter: ActivateCoachClientCardPresenter
    private var activated = false

    init {
        // Styleable index 0 is read with a default of false, so a card declared without the
        // attribute behaves as not activated.
        attrs.getStyleable(context, velrato.virtuagym.client.android.R.styleable.ActivateCoachClientCard, {
            activated = getBoolean(0, false)
        })
        markAsDoubleButtonCard().let {
            doubleButtonBottomActionCard?.let {
                it.setLeftButtonClickListener(ActivateCoachClientCardLeftClickListener(this))
                it.setRightButtonClickListener(ActivateCoachClientCardRightClickListener(this))
            }
        }

        // The title's layout params are edited in place and then reassigned, which applies the new
        // constraint.
        val layoutParams = findViewById<TextView>(R.id.title_text).layoutParams as ConstraintLayout.LayoutParams
        findViewById<TextView>(R.id.explanation_text).text = resources.getString(R.string.coach_client_not_activated)
        findViewById<TextView>(R.id.explanation_text).gravity = Gravity.CENTER_HORIZONTAL

        // When activated, the title is pinned to the parent top and the icon is gone. When not
        // activated, the title is anchored below the icon.
        if (activated) {
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            findViewById<ImageView>(androidx.work.R.id.icon).setGone()
        } else {
            layoutParams.topToBottom = findViewById<ImageView>(androidx.work.R.id.icon).id
            doubleButtonBottomActionCard?.showTwoButtons()
            findViewById<ImageView>(androidx.work.R.id.icon).setVisible()
        }
        findViewById<TextView>(R.id.title_text).layoutParams = layoutParams
    }

    override fun showSendInvitationButtons() {
        doubleButtonBottomActionCard?.let {
            it.setLeftButtonText(R.string.send_invitation)
            it.setRightButtonText(R.string.activate_manually)
        }
    }

    override fun showMaleAvatar() {
        // The avatar is only shown when not activated, so a late client load cannot bring back an
        // icon that init hid.
        if (!activated) {
            findViewById<ImageView>(androidx.work.R.id.icon).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_gender_profiles_male))
            findViewById<ImageView>(androidx.work.R.id.icon).setVisible()
        }
    }

    override fun inject() {
        Injector.getViewComponent(this).inject(this)
    }

    override fun loadContent() {
        var shouldDisplayActivate = true

        // Stays true if no view is attached yet.
        presenter.view?.let {
            shouldDisplayActivate = when {
                // An activated card is still shown while the preference marks the selected client
                // as pending, or when no client is selected.
                it.isActivatedCard() -> VelratoAppBase.prefs.getBoolean("selected_coach_client.is_pending", false) || !presenter.userDetails.hasSelectedCoachClient()
                else -> !presenter.userDetails.hasSelectedCoachClient()
            }
        }

        if (shouldDisplayActivate) {
            presenter.loadSelectedClient()
            // Each call to loadContent adds another bus subscription, and clearSubscriptions is
            // what releases them.
            presenter.subscriptions.add(presenter.activateClientBus.observe(ActivateClientBus.sItemClickedObservable, PresenterCallback(presenter)))
        } else {
            // Safe to dereference here because this branch is only reached after the view was
            // non-null above.
            presenter.view!!.hide()
        }
    }

    override fun initViews() {
        val view = inflate(context, R.layout.view_activate_coach_client_card, null)
        setContentView(view)
        presenter.view = this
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

    override fun showResendInvitationButtons() {
        doubleButtonBottomActionCard?.let {
            it.setLeftButtonText(R.string.resend_invitation)
            it.setRightButtonText(R.string.activate_manually)
        }
    }

    override fun setActivationCardTitle(userName: String) {
        findViewById<TextView>(R.id.title_text).text = resources.getString(R.string.client_not_activated_yet, userName)
    }

    override fun showFemaleAvatar() {
        if (!activated) {
            findViewById<ImageView>(androidx.work.R.id.icon).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_gender_profiles_female))
            findViewById<ImageView>(androidx.work.R.id.icon).setVisible()
        }
    }
}
