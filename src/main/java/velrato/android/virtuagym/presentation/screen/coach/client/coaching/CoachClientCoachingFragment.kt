/*
 * Shows a coach the intake and medical cards for a client on a swipe-to-refresh screen, and
 * reloads both cards each time the fragment resumes and each time a sync finishes. Dependencies
 * are injected in onCreate. Sync bus listeners are added in onResume and cleared in onPause, so
 * their callbacks run only while the fragment is resumed. A sync start turns the refresh spinner
 * on, and a sync finish or error turns it off. A tip card is shown on every view creation until
 * the user dismisses it, which is recorded in a boolean preference.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.coaching

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment

import app.home.refresh.CallbackDispatcher

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.getNavigationBarHeight
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.widget.swiperefreshlayout.BrandAwareSwipeRefreshLayout
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.prefs.TabTipPrefsInteractor
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.view.IntakeCard
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view.MedicalCard
import velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter.CoachClientSyncFinishedAction
import velrato.android.virtuagym.presentation.widget.card.coach.tabtip.TipCard
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

import javax.inject.Inject

import rx.subscriptions.CompositeSubscription

class CoachClientCoachingFragment : Fragment() {

    companion object {
        const val defaultPosition: Int = 0
    }

    @Inject
    lateinit var syncBus: SyncBus

    @Inject
    lateinit var tabTipPrefsInteractor: TabTipPrefsInteractor

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    /**
     * Holds the sync bus subscriptions. clear() unsubscribes them but leaves the composite usable,
     * so the next onResume can add new ones to the same instance.
     */
    val subscriptions = CompositeSubscription()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must run before onResume reads syncBus, because an unassigned lateinit field would
        // throw there.
        val userComponent = Injector.getFragmentComponent(this)
        userComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_coach_client_info, container, false)

    override fun onPause() {
        super.onPause()
        // Pairs with the adds in onResume, so each resume registers exactly one set of sync
        // listeners instead of stacking duplicates.
        subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        // On a finished sync the spinner is stopped first and then both cards reload their data
        // from storage.
        subscriptions.add(syncBus.subscribeToSyncFinished(object : CoachClientSyncFinishedAction() {
            override fun onSyncFinished() {
                stopRefreshing()
                refreshCards()
            }
        }))
        subscriptions.add(syncBus.subscribeToSyncStarted {
            // The safe call skips the update when a sync event arrives while no view exists.
            view?.findViewById<BrandAwareSwipeRefreshLayout>(R.id.swipe_refresh)?.isRefreshing = true
        })
        subscriptions.add(syncBus.subscribeToSyncError { stopRefreshing() })
        // Also reloads on every resume, not only after a sync, so returning to the screen shows
        // the current stored data.
        refreshCards()
    }

    fun stopRefreshing() {
        view?.findViewById<BrandAwareSwipeRefreshLayout>(R.id.swipe_refresh)?.isRefreshing = false
    }

    /**
     * Uses requireView, so it throws if called without a view. Its callers in onResume and the
     * sync-finished listener run only while the view exists.
     */
    fun refreshCards() {
        val intakeCard = requireView().findViewById<IntakeCard>(R.id.intake_card)
        intakeCard.presenter.loadIntakeData()

        val medicalCard = requireView().findViewById<MedicalCard>(R.id.medical_card)
        // The emergency contact fields are made visible and the empty-state message hidden before
        // each load, so a previous "no contact" state is not carried into the new result.
        medicalCard.findViewById<TextView>(R.id.emergency_contact_name).setVisible()
        medicalCard.findViewById<TextView>(R.id.emergency_contact_phone).setVisible()
        medicalCard.findViewById<TextView>(R.id.no_emergency_contact_message).setGone()
        medicalCard.presenter.loadMedicalInfo()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A pull gesture is handed to a CallbackDispatcher built around this fragment.
        requireView().findViewById<BrandAwareSwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(CallbackDispatcher(this))
        // Keep the content clear of the navigation bar
        val scrollView = requireView().findViewById<View>(R.id.scroll_view)
        // The padding from the freshly inflated layout plus the navigation bar height, for example
        // 16 + 48 = 64 px. Because each new view is read again, the value does not grow across
        // recreations.
        val paddingBottom =
            requireView().findViewById<NestedScrollView>(R.id.scroll_view).paddingBottom + requireContext().getNavigationBarHeight()
        scrollView.setPadding(
            scrollView.paddingLeft,
            scrollView.paddingTop,
            scrollView.paddingRight,
            paddingBottom
        )
        // Defaults to true, so the tip appears until onDismiss writes false under the same key.
        if (VelratoAppBase.prefs.getBoolean("coach.tab_tip_coach_coaching_enabled", true)) {
            val listener = object : TipCard.Listener {
                override fun onDismiss() {
                    velrato.android.common.VelratoAppBase.prefs.putBoolean(
                        "coach.tab_tip_coach_coaching_enabled",
                        false
                    )
                }
            }
            val tipTitle = resources.getString(R.string.coaching_tab_tip_title)
            val tipExplanation = resources.getString(R.string.coaching_tab_tip_explanation)
            requireView().findViewById<TipCard>(R.id.coach_tip_card).showTip(
                tipTitle, tipExplanation, listener
            )
            requireView().findViewById<TipCard>(R.id.coach_tip_card).setPointerOffset(4, 5)
        }
    }
}
