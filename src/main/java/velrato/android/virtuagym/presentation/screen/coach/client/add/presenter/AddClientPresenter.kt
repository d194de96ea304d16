/*
 * Holds the state shared by the add-client steps. That state is the view, the injected helpers for
 * network, dates, local storage and the remote add, and one CompositeSubscription that tracks
 * running saves. refresh re-enables the complete button only when that set of subscriptions is
 * empty.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.add.presenter

import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.common.data.contact.ContactRetriever
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.virtuagym.presentation.screen.coach.client.add.model.AddCoachClientRemoteInteractor
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo.ClientAddressPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo.ClientBankInfoPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.ClientBasicInfoView
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * Holds what the add-client stepper needs to save a new client: it is stored on the device, made
 * the selected client and then added to the club.
 */
class AddClientPresenter @Inject constructor() {

    interface View {
        fun getBasicInfoView(): ClientBasicInfoView
        fun getAddressFormView(): ClientAddressPresenter.View
        fun getBankInfoView(): ClientBankInfoPresenter.View
        fun getCurrentStepPosition2(): Int
        fun getContactDetails(): ContactRetriever.ContactDetails?
        fun goToStep(index: Int)
        fun goToClientList()
        fun enableCompleteButton()
        fun disableCompleteButton()
        fun hideKeyboard()
        fun showNetworkError()
        fun showError(message: String)
        fun finish()
    }

    /**
     * Must be set before refresh is called, since refresh reads it.
     */
    lateinit var view: View

    @Inject
    lateinit var networkDetector: NetworkDetector

    @Inject
    lateinit var dateFormatter: DateFormatter

    @Inject
    lateinit var coachClientDataMapper: CoachClientDataMapper

    @Inject
    lateinit var addCoachClientRemoteInteractor: AddCoachClientRemoteInteractor

    /**
     * Public, so a save's subscription can be added from outside; while the set holds any, refresh
     * leaves the button as it is.
     */
    val subscriptions = CompositeSubscription()

    /** The complete button can be tapped again once no save is running. */
    fun refresh() {
        // hasSubscriptions turns false once the set is cleared, so clearing it when a save ends
        // lets the next refresh enable the button.
        if (!subscriptions.hasSubscriptions()) {
            view.enableCompleteButton()
        }
    }
}
