/*
 * Links Google Fit during onboarding. After sign-in succeeds, it copies height and weight from
 * Google Fit into the user details, fetches activities, and then asks the view to redraw its
 * Google Fit card. Work runs in a coroutine on the main dispatcher. The lateinit view must be
 * assigned before that coroutine reaches its final refresh.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.googlefit.presenter

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.bodymetric.BodyMetricWeightInteractor
import velrato.android.common.extensions.RxJavaExtensionsUtils
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.domain.googlefit.GoogleFitActivityInteractor
import velrato.android.virtuagym.domain.googlefit.GoogleFitBodyInteractor
import velrato.android.virtuagym.domain.googlefit.GoogleFitInteractor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import javax.inject.Inject

class GoogleFitIntakePresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var googleFitInteractor: GoogleFitInteractor

    @Inject
    lateinit var googleFitActivityInteractor: GoogleFitActivityInteractor

    @Inject
    lateinit var googleFitBodyInteractor: GoogleFitBodyInteractor

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var bodyMetricWeightInteractor: BodyMetricWeightInteractor

    /**
     * Assigned by the fragment after injection. Reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view: View

    interface View {
        fun refreshGoogleFitCard()
    }

    fun onGoogleSignInButtonClicked() {
        // Once signed in, pull the body and activity data from Google Fit
        googleFitInteractor.signIn {
            retrieveGoogleFitData()
        }
    }

    fun retrieveGoogleFitData() {
        // The job is launched in a new scope, and nothing here keeps or cancels it.
        CoroutineScope(Dispatchers.Main).launch {
            val datapointBody = googleFitBodyInteractor.getGoogleFitBodyData()

            val height = datapointBody?.height

            // If Google Fit returned no body data or no height, the stored height and
            // last-modified stamp stay untouched.
            if (height != null) {
                userDetails.setHeight(height)
                userDetails.updateLastModified()
            }

            val weightBody = datapointBody?.weight
            // The weight is saved only when it differs from the stored value, so a repeat
            // retrieval with an unchanged weight records nothing new.
            if (weightBody != null && userDetails.weight != weightBody) {
                userDetails.weight = weightBody
                bodyMetricWeightInteractor.saveWeight(weightBody)
            }

            // Suspends until the activity fetch completes and discards its result, so the card
            // refresh below waits for it.
            RxJavaExtensionsUtils.awaitSingle(googleFitActivityInteractor.fetchActivities())

            view.refreshGoogleFitCard()
        }
    }
}
