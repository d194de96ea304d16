/*
 * Connects a member to a club with an email, password and identifiers, stores the resulting
 * session, and passes it to the shared access presenter. It also turns API failures into ApiError
 * values for the attached View. attachView must run before connectAndLogin or handleApiErrors,
 * because both paths reach the lateinit view. Every request subscription goes into one
 * CompositeSubscription, which callers such as the login presenter also add to.
 */
package velrato.android.virtuagym.presentation.screen.cma.customaccess

import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.http.HttpRequester
import velrato.android.common.domain.api.ApiError
import velrato.android.common.domain.api.access.AccessRequester
import velrato.android.common.domain.api.clubmember.requester.ClubMemberRequester
import velrato.android.common.domain.db.clubmember.ClubMemberRepository
import velrato.android.common.domain.encryption.CryptLib
import velrato.android.common.domain.model.club.member.ClubMemberIdentifier
import velrato.android.common.domain.multiclub.SwitchClub
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.screen.access.virtuagym.presenter.AccessPresenter
import velrato.android.virtuagym.presentation.screen.access.virtuagym.view.AccessView
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import kotlin.jvm.JvmField
import org.json.JSONException
import org.json.JSONObject
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class CmaCustomAccessPresenter @Inject constructor() : Presenter() {
    // region Injected fields
    @Inject
    lateinit var switchClub: SwitchClub
    @Inject
    lateinit var clubMemberRepository: ClubMemberRepository
    @Inject
    lateinit var accessRequester: AccessRequester
    @Inject
    lateinit var accessPresenter: AccessPresenter
    @Inject
    lateinit var accessView: AccessView
    @Inject
    lateinit var httpRequester: HttpRequester
    @Inject
    lateinit var resourceRetriever: ResourceRetriever
    @Inject
    lateinit var clubMemberRequester: ClubMemberRequester
    @Inject
    @JvmField
    var cryptLib: CryptLib? = null
    // endregion

    val subscriptions = CompositeSubscription()

    lateinit var view: CmaCustomAccessPresenter.View

    // Club name sent along with an "email_in_use_connect_allowed" error
    var emailInUseInfo = ""

    var email: String = ""
        private set
    var password: String = ""
        private set

    fun attachView(view: View) {
        this.view = view
        // The View's settings are handed to the access view once, at attach time, so a later
        // change of View needs another attachView call.
        accessView.attach(accessPresenter, view.settings)
    }

    // Fetches the device's public IP address first, then connects the member to the club
    fun connectAndLogin(
        email: String,
        password: String,
        identifiers: List<ClubMemberIdentifier>,
        isInstantAddAllowed: Boolean
    ) {
        // Stored before the request starts, so the credentials of the latest attempt stay readable
        // even when it fails.
        this.email = email
        this.password = password

        // Each step starts only after the previous one emits, so a failure anywhere skips straight
        // to the error handler. Whatever the IP request emits is passed unchanged as the connect
        // call's IP argument.
        val subscription = httpRequester.get(resourceRetriever.getString(R.string.hostname_api_ipify))
            .flatMap { ipResponse ->
                clubMemberRequester.connect(identifiers, email, password, ipResponse, isInstantAddAllowed)
            }
            .flatMap { response -> accessPresenter.accessModel.storeSession(email, password, response).toObservable() }
            .applySchedulers()
            .subscribe(
                { response -> accessPresenter.onLoginResponse(response) },
                { error -> handleApiErrors(error as? HttpError) }
            )

        // Kept in the shared set so it can be cancelled together with the login presenter's
        // subscriptions.
        subscriptions.add(subscription)
    }

    /**
     * Typed error strings from the response body are preferred, and the HttpError's own message is
     * used only when there are none. Each string then becomes an ApiError.
     */
    fun handleApiErrors(apiErrors: HttpError?) {
        accessView.hideProgress()

        var errors = mutableListOf<String>()
        if (apiErrors != null) {
            // The body is parsed as JSON with an optional "errors" array; a body that is not JSON
            // yields no typed errors.
            val errorList = try {
                JSONObject(apiErrors.response.body.toString()).optJSONArray("errors")
            } catch (e: JSONException) {
                null
            }
            if (errorList != null) {
                // Type strings are kept in response order, and duplicates are kept.
                errors = (0 until errorList.length()).map {
                    val type = errorList.getJSONObject(it).getString("type")

                    if (type == "email_in_use_connect_allowed") {
                        val informationField = errorList.getJSONObject(it).optJSONArray("information")
                        if (informationField != null) {
                            val infoObject = informationField.optJSONObject(0)
                            // Only the first information entry is read, and a later matching error
                            // overwrites the value. optString gives an empty string when "value"
                            // is absent.
                            emailInUseInfo = infoObject.optString("value")
                        }
                    }

                    type
                }.toMutableList()
            }

            if (errors.isEmpty()) {
                val errorMessage = apiErrors.errorMessage()
                errorMessage?.let { errors.add(errorMessage) }
            }
        }

        // Matching is by exact technicalName. For example, ["x", "y"] with no matching names gives
        // [UNEXPECTED, UNEXPECTED].
        val errorEnums = errors.map { error -> ApiError.values().firstOrNull { error == it.technicalName } ?: ApiError.UNEXPECTED }

        accessView.hideProgress()
        // The View never receives an empty list: a null HttpError with no message yields
        // [UNEXPECTED].
        view.showApiErrors(if (errorEnums.isEmpty()) listOf(ApiError.UNEXPECTED) else errorEnums)
    }

    /**
     * Implemented by the login presenter. settings is read in attachView.
     */
    interface View {
        fun showApiErrors(apiErrors: List<ApiError>)
        val settings: AccessPresenter.Settings
    }

}
