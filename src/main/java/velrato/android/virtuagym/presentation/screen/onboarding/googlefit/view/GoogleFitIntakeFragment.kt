/*
 * Shows the onboarding step that offers a Google Fit connection. It reuses the connection-overview
 * card view holder, whose listener sends "enable" to the presenter's sign-in flow and sends
 * "unlink" straight to the interactor's disconnect. It refreshes the card by rebinding it to the
 * current GoogleFit model. Once the first bind is done, it registers itself as the presenter's
 * view. It forwards activity results to the interactor so the sign-in flow can finish.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.googlefit.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.presentation.screen.breadcrumbfragment.BreadCrumbFragment
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.model.connection.googlefit.GoogleFit
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.view.ConnectionGoogleFitItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.connectionoverview.googlefit.model.GoogleFitConnectionListItem
import velrato.android.virtuagym.presentation.screen.onboarding.googlefit.presenter.GoogleFitIntakePresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

class GoogleFitIntakeFragment : BreadCrumbFragment(), GoogleFitIntakePresenter.View {

    @Inject
    lateinit var presenter: GoogleFitIntakePresenter

    @Inject
    lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var googleFit: GoogleFit

    private lateinit var viewHolder: ConnectionGoogleFitItemDelegateAdapter.ViewHolder

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Injection happens here and not earlier, so none of the injected fields can be used
        // before onViewCreated.
        Injector
            .getFragmentComponent(this)
            .inject(this)

        setTitle(R.string.intake_google_fit_title)
        setSubtitle(R.string.intake_google_fit_subtitle)

        val contentView = View.inflate(context, R.layout.fragment_intake_google_fit, null)
        setContentView(contentView)

        viewHolder = ConnectionGoogleFitItemDelegateAdapter.ViewHolder(contentView, false, object : ConnectionGoogleFitItemDelegateAdapter.Listener {
            override fun onGoogleFitEnableClicked() {
                presenter.onGoogleSignInButtonClicked()
            }

            override fun onGoogleFitUnlinked() {
                // The card is redrawn through presenter.view, which is this fragment by the time
                // any click can arrive.
                presenter.googleFitInteractor.disconnect()
                presenter.view.refreshGoogleFitCard()
            }

            override fun onGoogleFitTipDismissed() {
            }
        })

        // Draws the initial state directly, because the presenter does not hold this view yet.
        refreshGoogleFitCard()

        // Must be set before a sign-in can finish, because retrieveGoogleFitData ends by calling
        // view.refreshGoogleFitCard().
        presenter.view = this
    }

    override fun getAnalyticsScreen(): AnalyticsScreen {
        return AnalyticsScreen.INTAKE_HEALTH_CONNECTION
    }

    override fun onResume() {
        super.onResume()
        firebaseAnalyticsInteractor.trackScreen(AnalyticsScreen.INTAKE_HEALTH_CONNECTION)
    }

    override fun onBackButtonClicked() {
        // If no listener is attached, the back press does nothing.
        listener?.onBackPressed()
    }

    override fun onBreadCrumbCancelled() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request and result codes reach the interactor; the returned Intent is not
        // passed on.
        presenter.googleFitInteractor.onActivityResult(requestCode, resultCode)
    }

    override fun refreshGoogleFitCard() {
        // Each refresh wraps the same injected GoogleFit instance in a new list item, so the card
        // reflects that object's current state.
        viewHolder.bind(GoogleFitConnectionListItem(googleFit))
    }

    companion object
}
