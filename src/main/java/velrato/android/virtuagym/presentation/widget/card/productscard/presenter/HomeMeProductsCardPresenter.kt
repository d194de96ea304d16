/*
 * Loads the club member's credit balances and tells a View to either show them or hide the card.
 * The member id is read from shared preferences before any request is made. The request runs in
 * presenterScope, and any failure, unsuccessful response, missing body or empty list ends in
 * hideCard. view must be set before loadCredits is called.
 */
package velrato.android.virtuagym.presentation.widget.card.productscard.presenter

import kotlinx.coroutines.launch
import org.json.JSONObject
import velrato.android.coaching.domain.api.credit.requester.ClubMemberCreditApiRequester
import velrato.android.coaching.domain.model.credit.ClubMemberCredit
import velrato.android.coaching.domain.model.credit.ClubMemberCreditMapper
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.Presenter
import velrato.android.logging.Logger
import javax.inject.Inject

/**
 * The Me tab's products card: the signed-in member's credit balances at the club. Users who are
 * not a club member get no card.
 */
class HomeMeProductsCardPresenter @Inject constructor() : Presenter() {

    interface View {
        fun showCredits(credits: List<ClubMemberCredit>)
        fun hideCard()
    }

    @Inject lateinit var creditApiRequester: ClubMemberCreditApiRequester
    @Inject lateinit var creditMapper: ClubMemberCreditMapper
    @Inject lateinit var userDetails: UserDetails

    lateinit var view: View

    fun loadCredits() {
        val memberId = VelratoAppBase.prefs.preferences.getLong(KEY_MEMBER_ID, 0L)
        // A missing id reads as the default 0, so users without a stored member id get no request
        // and the card hides.
        if (memberId <= 0) {
            view.hideCard()
            return
        }
        presenterScope.launch {
            try {
                val response = creditApiRequester.requestCredits(userDetails.clubId, memberId)
                // The body is read as a string here, once, before the status check.
                val body = response.body()?.string()
                if (!response.isSuccessful || body == null) {
                    view.hideCard()
                    return@launch
                }
                // The reply must be a JSON object holding a result array; anything else throws and
                // lands in the catch below.
                val credits = creditMapper.fromJson(JSONObject(body).getJSONArray("result"))
                if (credits.isEmpty()) view.hideCard() else view.showCredits(credits)
            } catch (e: Throwable) {
                // Every Throwable is logged and ends with the card hidden rather than reaching the
                // caller.
                Logger.logException(e)
                view.hideCard()
            }
        }
    }

    companion object {
        private const val KEY_MEMBER_ID = "member.member_id"
    }
}
