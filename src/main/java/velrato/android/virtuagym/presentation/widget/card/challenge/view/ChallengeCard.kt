/*
 * Shows a card with up to two of the user's joined challenges, and swaps in a loading spinner or a
 * no-data message in their place. setUpView builds the view tree, shows the spinner, attaches the
 * card to its presenter and then initializes the presenter. loadJoinedChallenges requests
 * challenges either for the selected client (coach users) or for the logged-in user, and passes
 * the result or the error back to the presenter. The presenter's callbacks (showChallenges,
 * showEmptyState, showNoNetworkError, onLoadingFinished) each pick one visible state through
 * showState.
 */
package velrato.android.virtuagym.presentation.widget.card.challenge.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import click.ClickDispatcher
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.applyIOScheduler
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.widget.contentwidget.ContentBaseWidget
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.api.challenge.request.JoinedChallengeForLoggedInUserRequestGet
import velrato.android.virtuagym.domain.api.challenge.request.JoinedChallengeForOtherUserRequestGet
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.presentation.widget.card.challenge.presenter.ChallengeCardPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

class ChallengeCard(context: Context, attrs: AttributeSet) : ContentBaseWidget(context, attrs), ChallengeCardPresenter.View {
    /**
     * The injected userDetails and clubFeatures are read by shouldShowCard and showEmptyState,
     * while loadJoinedChallenges reads the presenter's own copies.
     */
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var presenter: ChallengeCardPresenter
    @Inject lateinit var clubFeatures: ClubFeatures

    override fun inject() {
        Injector.getViewComponent(this).inject(this)
    }

    override fun setUpView() {
        // Inflated without a parent, so the XML root's layout params are not applied; the view is
        // then placed inside the frame container built below.
        val view = View.inflate(context, R.layout.widget_challenge_card, null)
        setContentView(buildStateContainer(view))
        // The spinner stays up until a presenter callback switches to content, an empty state or
        // an error.
        setLoading()

        setActionButton(resources.getString(R.string.show_all), { presenter.onShowAllClicked() })

        // The view is assigned before initialize, so any callback the presenter makes during
        // initialize reaches this card.
        presenter.view = this
        presenter.initialize(DEFAULT_VALUE)
    }

    override fun loadJoinedChallenges() {
        // With challenges disabled, no request is made and nothing here changes the loading state.
        if (presenter.clubFeatures.isChallengesEnabled) {
            val user = presenter.userDetails
            if (user.hasCoachingFeatures()) {
                // A coach looks at the challenges of the selected client
                val model = presenter.model
                val requester = model.challengeRequester
                // The coach's selected client is identified by the club id plus
                // selectedCoachClientMemberId.
                val request = JoinedChallengeForOtherUserRequestGet(model.userDetails.clubId, model.userDetails.selectedCoachClientMemberId)
                // Success goes to onJoinedChallengesLoaded and any error to
                // onJoinedChallengesLoadFailed, so the presenter chooses the resulting state.
                val subscription = requester.parseChallenges(requester.executeRequest(request)).applyIOScheduler()
                    .subscribe({ presenter.onJoinedChallengesLoaded(it) }, { presenter.onJoinedChallengesLoadFailed(it) })
                // The subscription is kept in the presenter's subscriptionHandler rather than by
                // the card.
                presenter.subscriptionHandler.add(subscription)
            } else {
                val model = presenter.model
                val requester = model.challengeRequester
                // For the logged-in user, the club id alone identifies the request.
                val request = JoinedChallengeForLoggedInUserRequestGet(model.userDetails.clubId)
                val subscription = requester.parseChallenges(requester.executeRequest(request)).applyIOScheduler()
                    .subscribe({ presenter.onJoinedChallengesLoaded(it) }, { presenter.onJoinedChallengesLoadFailed(it) })
                presenter.subscriptionHandler.add(subscription)
            }
        }
    }

    override fun setCardTitle(title: String) {
        this.title = title
    }

    override fun showChallenges(challengesInProgress: MutableList<Challenge>) {
        // There are exactly two slots. With one challenge, the second slot is hidden; with three,
        // the third is not shown.
        val challengeItemViews = arrayOf(findViewById(R.id.challenge_card_1) as ChallengeItemView, findViewById(R.id.challenge_card_2) as ChallengeItemView)
        for (i in challengeItemViews.indices) {
            val challengeItemView = challengeItemViews[i]
            if (i < challengesInProgress.size) {
                val challenge = challengesInProgress[i]
                challengeItemView.setData(challenge)
                challengeItemView.isClickable = true
                challengeItemView.setOnClickListener(ClickDispatcher(this, challenge))
                challengeItemView.setVisible()
            } else {
                challengeItemView.setGone()
            }
        }
        // Hides the spinner and any no-data message once the slots are filled.
        done()
    }

    override fun onLoadingFinished() {
        done()
    }

    override fun showNoNetworkError() {
        // Retry calls loadJoinedChallenges directly without setLoading, so this message stays
        // until a presenter callback replaces it.
        setNoData(R.drawable.ic_no_network_connection, R.string.error_no_network_connection, { loadJoinedChallenges() }, false)
    }

    override fun showEmptyState() {
        val drawable = R.drawable.ic_challenge_stars
        // A coach sees a message about the client's challenges, other users a promotion text; both
        // taps go to onEmptyStateClicked.
        if (userDetails.hasCoachingFeatures()) {
            setNoData(drawable, R.string.client_no_joined_challenges, { presenter.onEmptyStateClicked() }, false)
        } else {
            setNoData(drawable, R.string.challenge_card_promotion, { presenter.onEmptyStateClicked() }, false)
        }
    }

    override fun shouldShowCard(): Boolean {
        // A coach with no selected client gets false; a non-coach gets true whenever challenges
        // are enabled.
        return clubFeatures.isChallengesEnabled && (userDetails.hasSelectedCoachClient || !userDetails.hasCoachingFeatures())
    }

    override fun show() {
        setVisible()
    }

    /**
     * All three are set in buildStateContainer and are null before setUpView, in which case
     * showState changes nothing.
     */
    private var challengesView: View? = null
    private var loadingView: View? = null
    private var noDataView: LinearLayout? = null

    /** Wraps the challenge views with a loading indicator and a no-data message, one shown at a time. */
    private fun buildStateContainer(content: View): View {
        val container = FrameLayout(context)
        container.addView(content)
        val progress = ProgressBar(context)
        container.addView(progress, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        val padding = resources.getDimensionPixelSize(R.dimen.content_spacing)
        // Child order matters: setNoData casts child 0 to ImageView and child 1 to TextView.
        val noData = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(padding, padding, padding, padding)
            addView(ImageView(context))
            addView(TextView(context).apply { gravity = Gravity.CENTER })
        }
        container.addView(noData, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        challengesView = content
        loadingView = progress
        noDataView = noData
        return container
    }

    /**
     * Each flag maps independently to VISIBLE or GONE; every caller here passes exactly one true.
     */
    private fun showState(content: Boolean, loading: Boolean, noData: Boolean) {
        challengesView?.visibility = if (content) View.VISIBLE else View.GONE
        loadingView?.visibility = if (loading) View.VISIBLE else View.GONE
        noDataView?.visibility = if (noData) View.VISIBLE else View.GONE
    }

    private fun setLoading() = showState(content = false, loading = true, noData = false)

    private fun done() = showState(content = true, loading = false, noData = false)

    /** Shows [imageRes] and [textRes] instead of the challenges; a tap on them runs [onClick]. */
    @Suppress("UNUSED_PARAMETER")
    private fun setNoData(imageRes: Int, textRes: Int, onClick: () -> Unit, showAction: Boolean) {
        // Returns without effect if the state container has not been built.
        val noData = noDataView ?: return
        (noData.getChildAt(0) as ImageView).setImageResource(imageRes)
        (noData.getChildAt(1) as TextView).setText(textRes)
        // Replaces the previous listener, so only the latest action runs on a tap.
        noData.setOnClickListener { onClick() }
        showState(content = false, loading = false, noData = true)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
