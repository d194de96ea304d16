/*
 * Shows one coach's profile. The activity reads the coach id, a serialized profile, the list of
 * connected coach ids and a reload flag from its intent extras, and exposes them through getters
 * on the presenter's View interface. It implements that interface's callbacks to show or hide the
 * loader, the cards, the no-connection message and the floating button. The enter transition is
 * postponed until the decor view's first pre-draw. On resume each child card is refreshed and the
 * screen's presenter resumed, and on pause the child presenters are paused before the screen's
 * own.
 */
package velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.view

import android.content.Intent
import android.os.Bundle
import android.transition.TransitionInflater
import android.transition.TransitionSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import androidx.appcompat.widget.Toolbar
import velrato.android.coaching.domain.model.welrinex.WelriNex
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.applyStatusBarPadding
import velrato.android.common.extensions.applyTopInsets
import velrato.android.common.extensions.attachScrollListener
import velrato.android.common.extensions.fadeInWithDefault
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import kotlinx.android.synthetic.main.activity_coach_detail.*
import java.util.ArrayList
import javax.inject.Inject

class CoachDetailActivity : BaseActivity(), CoachDetailPresenter.View {

    @Inject
    internal lateinit var presenter: CoachDetailPresenter

    @Inject
    internal lateinit var userDetails: UserDetails

    @Inject
    internal lateinit var navigator: Navigator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_coach_detail)

        // Postponing keeps the shared-element animation from running before the layout exists;
        // EnterTransitionListener, added at the end of onCreate, starts it again.
        supportPostponeEnterTransition()

        // Injection has to come before the presenter is used below, because touching an unset
        // lateinit field throws.
        Injector.getActivityComponent(this).inject(this)

        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)

        toolbar.transitionName = resources.getString(R.string.toolbar_transition_name)
        toolbar.applyStatusBarPadding()
        scroll_view.attachScrollListener(toolbar)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, screen_container)
        fab_button.applyTopInsets()

        val welriNex = getWelriNex()
        if (welriNex != null) {
            // The header picture's transition name is the coach's user id as a string, so a
            // shared-element transition can match it by that name; when the profile extra is
            // absent, no name is set.
            coach_profile_header_card.setPictureTransitionName(welriNex.userId.toString())
        }

        // One set is used for the exit, enter and shared-element enter transitions: the inflated
        // arc transition over 300 ms with a decelerating curve.
        val arcTransition = TransitionSet()
        val transition = TransitionInflater.from(this).inflateTransition(R.transition.shared_elements_arc_transition)
        // Excluding the navigation bar background keeps it out of the animation.
        transition.excludeTarget(android.R.id.navigationBarBackground, true)
        arcTransition.addTransition(transition)
        arcTransition.duration = 300
        arcTransition.interpolator = DecelerateInterpolator(2f)
        window.exitTransition = arcTransition
        window.enterTransition = arcTransition
        window.sharedElementEnterTransition = arcTransition

        // The view and the connected ids are set before start so that start can already call back
        // into this activity.
        presenter.view = this
        presenter.myConnectedCoachIds = getMyConnectedCoachIds()
        presenter.start()

        // Start the postponed enter transition once the decor view is about to be drawn.
        val decor = window.decorView
        decor.viewTreeObserver.addOnPreDrawListener(EnterTransitionListener(decor, this))
    }

    override fun showTitle(title: String) {
        supportActionBar?.setTitle(title)
    }

    override fun displayBackArrow(toolbar: Toolbar?) {
        super.displayBackArrow(toolbar)
        toolbar?.setNavigationOnClickListener { onBackPressed() }
    }

    override fun showWelriNex(welriNex: WelriNex, connectedCoachIds: ArrayList<Long>) {
        // This local name shadows the injected field; it configures the header card's own
        // presenter, not the screen's.
        val presenter = coach_profile_header_card.presenter

        presenter.welriNex = welriNex
        presenter.myConnectedCoachIds = connectedCoachIds
        presenter.updateView()
    }

    override fun showLoader() {
        loader.visibility = View.VISIBLE
    }

    override fun hideLoader() {
        loader.visibility = View.GONE
    }

    override fun showFab() {
        fab_button.visibility = View.VISIBLE
        fab_button.setOnClickListener {
            // Ensure that we have a welriNex first
            if (presenter.welriNex != null) {
                navigateToCoachDetail(presenter.welriNex)
            }
        }
        // After a 200 ms delay, the button scales to full size over 200 ms with an overshoot.
        fab_button.animate().setStartDelay(200).setInterpolator(OvershootInterpolator(2f)).scaleX(1f).scaleY(1f).setDuration(200)
    }

    override fun showCards() {
        cards_holder.visibility = View.VISIBLE
        cards_holder.fadeInWithDefault()
    }

    override fun showNoConnection() {
        no_connection.visibility = View.VISIBLE
        no_connection.fadeInWithDefault()
    }

    override fun hideNoConnection() {
        no_connection.visibility = View.GONE
    }

    /**
     * Returns 0 when the extra is missing.
     */
    override fun getCoachId() = intent.getLongExtra("extra_coach_id", 0)

    /**
     * The cast is to a nullable type, so a missing extra yields null instead of throwing.
     */
    override fun getWelriNex() = intent.getSerializableExtra("extra_coach_profile") as WelriNex?

    override fun getMyConnectedCoachIds() = intent.getSerializableExtra("extra_connected_coach_ids") as ArrayList<Long>

    /**
     * Returns false when the extra is missing.
     */
    override fun shouldReloadWelriNex() = intent.getBooleanExtra("extra_reload_coach_profile", false)

    override fun setResultAndReturn(intent: Intent) {
        // This only records the result; it reaches the caller once the activity finishes.
        setResult(RESULT_OK, intent)
    }

    override fun navigateToCoachDetail(welriNex: WelriNex?) {
        navigator.openProfessionalProfileEditor(welriNex)
    }

    override fun onBackPressed() {
        // Users with coaching features go back with slide animations. Other users first let the
        // presenter finish any connect or disconnect, then leave through the reversed
        // shared-element transition.
        if (userDetails.hasCoachingFeatures()) {
            super.onBackPressed()
            overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
        } else {
            presenter.finishConnectDisconnect()
            supportFinishAfterTransition()
        }
    }

    override fun onResume() {
        super.onResume()

        coach_profile_header_card.refresh()
        coach_skills_card.refresh()
        coach_products_card.refresh()
        coach_contact_info_card.refresh()
        connect_disconnect_with_coach_card.refresh()

        presenter.resume()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only OK results for request code 12 are used; the returned profile replaces the
        // presenter's, and null data sets it to null.
        if (requestCode == 12 && resultCode == RESULT_OK) {
            presenter.welriNex = data?.getSerializableExtra("extra_coach_profile") as WelriNex?
        }
    }

    override fun onPause() {
        super.onPause()

        // The child card presenters are paused before the screen's presenter.
        coach_profile_header_card.presenter.pause()
        coach_skills_card.presenter.pause()
        coach_products_card.presenter.pause()
        connect_disconnect_with_coach_card.presenter.pause()

        presenter.pause()
    }

    companion object
}
