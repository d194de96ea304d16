/*
 * Hosts the add-client flow as a stepper of fragments and acts as the presenter's view. The
 * presenter's view is also this activity. When the last step completes, it reads the basic-info
 * step and the advanced step's address and bank forms. It then builds a CoachClient and runs an Rx
 * save chain, whose subscription is kept in presenter.subscriptions until onPause clears it. Back
 * presses step back one page at a time and finish the activity only from the first step.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.add.view

import app.ui.dispatch.UiActionRunnable
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import clientsave.ClientSaveResultAction
import clientsave.ClientSaveStepFunc
import com.stepstone.stepper.StepperLayout
import com.stepstone.stepper.VerificationError
import velrato.android.coaching.domain.db.client.replaceCoachClients
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.contact.ContactRetriever
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.extensions.RxJavaExtensionsUtils
import velrato.android.common.extensions.applyStatusBarPadding
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.keyboard.AdjustResizeKeyboardHelper
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.AddClientPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo.ClientAddressPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo.ClientBankInfoPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.AddClientAdvancedInfoFragment
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.ClientBasicInfoView
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import kotlinx.android.synthetic.main.activity_add_client.*
import javax.inject.Inject

class AddClientActivity : BaseActivity(), AddClientPresenter.View {

    companion object {
    }

    @Inject
    lateinit var presenter: AddClientPresenter

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var keyboardHelper: AdjustResizeKeyboardHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_client)
        // Injection must run before any @Inject field is read, so it comes before
        // keyboardHelper.attach and every presenter call below.
        Injector.getActivityComponent(this).inject(this)

        keyboardHelper.attach(this)

        setSupportActionBar(toolbar)
        displayCancel(toolbar)
        toolbar.title = getString(R.string.coach_create_client)
        toolbar.applyStatusBarPadding()
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        setNavigationBarColor(R.color.bg_screen_primary, screen_container)

        // The adapter fixes the step order that the view getters rely on: index 0 is the
        // basic-info step and index 1 is the advanced step holding the address and bank forms.
        stepperLayout.setAdapter(AddClientStepperAdapter(supportFragmentManager, this))
        stepperLayout.setListener(object : StepperLayout.StepperListener {

            // Fired by the stepper's complete button on the last step. Inside with(presenter),
            // view resolves to presenter.view, which is this activity.
            override fun onCompleted(completeButton: View?) {

                with(presenter) {

                    view.hideKeyboard()

                    // When offline, only an error dialog is shown. The complete button stays
                    // enabled and nothing is built or saved.
                    if (!networkDetector.isConnected()) {
                        view.showNetworkError()
                    } else {

                        // The button is disabled before the save chain starts, so it cannot start
                        // a second save while disabled.
                        view.disableCompleteButton()

                        val basicInfoView = view.getBasicInfoView()
                        val addressFormView = view.getAddressFormView()
                        val bankFormView = view.getBankInfoView()

                        // A missing birth date stays null. Otherwise the Date's millis become a
                        // Timestamp, which is formatted with the hyphenated date pattern into the
                        // string stored on the client.
                        val dateOfBirthTimestamp = basicInfoView.getBirthDate()?.let { date ->
                            val time = Timestamp.Factory.fromMillis(date.time)
                            dateFormatter.format(DateFormatter.DateFormat._01_01_1970_HYPHENATED, time)
                        }

                        // Every text field is trimmed before saving; the user id from
                        // VelratoAppBase fills the coach slot and the creation time is taken at
                        // this moment.
                        val coachClient = CoachClient(
                                null,
                                null,
                                null,
                                VelratoAppBase.prefs.userId.toLong(),
                                0.0f,
                                0.0f,
                                null,
                                basicInfoView.getFirstName().trim(),
                                basicInfoView.getLastName().trim(),
                                basicInfoView.getEmail().trim(),
                                null,
                                basicInfoView.getPhoneNumber().trim(),
                                dateOfBirthTimestamp,
                                basicInfoView.getSelectedLocale().language,
                                addressFormView.getStreetName().trim(),
                                addressFormView.getStreetExtra().trim(),
                                addressFormView.getZipcode().trim(),
                                addressFormView.getCity().trim(),
                                addressFormView.getSelectedCountryCode().trim(),
                                basicInfoView.getGender(),
                                bankFormView.getAccountNumber().trim(),
                                bankFormView.getAccountHolder().trim(),
                                bankFormView.getHolderPlace().trim(),
                                bankFormView.getBicCode().trim(),
                                false,
                                null,
                                null,
                                null,
                                true,
                                true,
                                Timestamp.Factory.now()
                        )

                        // The replace call's result passes through ClientSaveStepFunc index 0 via
                        // map, then index 1 via flatMap. The result is subscribed with
                        // ClientSaveResultAction 0 for the success callback and 1 for the error
                        // callback, after the shared scheduler setup.
                        val subscription = RxJavaExtensionsUtils.applySchedulers(
                                coachClientDataMapper.replaceCoachClients(coachClient)
                                        .map(ClientSaveStepFunc(this, coachClient, 0))
                                        .flatMap(ClientSaveStepFunc(this, coachClient, 1)))
                                .subscribe(ClientSaveResultAction(this, 0), ClientSaveResultAction(this, 1))

                        // Keeping the subscription in presenter.subscriptions lets the clear() in
                        // onPause release it. A save still running when the activity pauses then
                        // no longer reports back here.
                        subscriptions.add(subscription)
                    }
                }
            }

            // Verification errors from a step are ignored, so a failed step shows nothing extra
            // from this listener.
            override fun onError(verificationError: VerificationError?) {
                // no-op
            }

            // The presenter is refreshed on every step change as well as in onResume.
            override fun onStepSelected(newStepPosition: Int) {
                presenter.refresh()
            }

            override fun onReturn() {
                // no-op
            }
        })

        // The listener callbacks above go through presenter.view. It is set here, before the
        // button is enabled and the runnable is posted, so both already find a view.
        presenter.view = this
        enableCompleteButton()
        // Posting defers UiActionRunnable until the stepper's message queue runs it, which is
        // after onCreate returns.
        stepperLayout.post(UiActionRunnable(this))
    }

    override fun onPause() {
        super.onPause()
        // This clears any in-flight save subscription added in onCompleted.
        presenter.subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        presenter.refresh()
    }

    @Suppress("UNCHECKED_CAST")
    override fun getAddressFormView(): ClientAddressPresenter.View {
        val advancedStep = stepperLayout.adapter
                .c(1) as AddClientAdvancedInfoFragment
        val customField = advancedStep.view?.findViewById<View>(R.id.address_form) as ClientAddressPresenter.View
        return customField
    }

    @Suppress("UNCHECKED_CAST")
    override fun getBankInfoView(): ClientBankInfoPresenter.View {
        val advancedStep = stepperLayout.adapter
                .c(1) as AddClientAdvancedInfoFragment
        val customField = advancedStep.view?.findViewById<View>(R.id.bank_form) as ClientBankInfoPresenter.View
        return customField
    }

    @Suppress("UNCHECKED_CAST")
    override fun getBasicInfoView(): ClientBasicInfoView {
        val basicStep = stepperLayout.adapter
                .c(0) as ClientBasicInfoView
        return basicStep as ClientBasicInfoView
    }

    override fun getCurrentStepPosition2(): Int {
        return stepperLayout.currentStepPosition
    }

    override fun goToClientList() {
        // This activity finishes without an animation before the client list opens. The task is
        // kept, and the client-invitation dialog is requested.
        navigator.finishActivityWithoutAnimation()
        navigator.openBriroTo(clearTask = false, showClientInvitationDialog = true)
    }

    override fun getContactDetails(): ContactRetriever.ContactDetails? {
        // This returns null when the launching intent carries no "extra_contact_details".
        val contactDetails = intent.getSerializableExtra("extra_contact_details") as ContactRetriever.ContactDetails?
        return contactDetails
    }

    override fun goToStep(index: Int) {
        stepperLayout.setCurrentStepPosition(index)
    }

    override fun enableCompleteButton() {
        stepperLayout.setCompleteButtonEnabled(true)
        stepperLayout.setCompleteButtonColor(ContextCompat.getColor(this, R.color.accent))
    }

    override fun disableCompleteButton() {
        stepperLayout.setCompleteButtonEnabled(false)
        stepperLayout.setCompleteButtonColor(ContextCompat.getColor(this, R.color.button_background_disabled))
    }

    override fun hideKeyboard() {
        // Only hide the keyboard when a view has focus
        val view = this.currentFocus
        if (view != null) {
            val inputManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // HIDE_NOT_ALWAYS hides the keyboard unless it was forced open.
            inputManager.hideSoftInputFromWindow(this.currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    override fun showNetworkError() {
        val errorMessage = resources.getString(R.string.error_action_requires_network)
        dialogFactory.createErrorDialog(errorMessage).show()
    }

    override fun showError(message: String) {
        dialogFactory.createErrorDialog(message).show()
    }

    /**
     * The activity steps back one page instead of closing. For example, at step 1 the stepper
     * moves to step 0, and only a back press at step 0 finishes the activity.
     */
    override fun onBackPressed() {
        var currentStep = presenter.view.getCurrentStepPosition2()
        if (currentStep > 0) {
            currentStep--
            presenter.view.goToStep(currentStep)
        } else {
            presenter.view.finish()
        }
    }
}
