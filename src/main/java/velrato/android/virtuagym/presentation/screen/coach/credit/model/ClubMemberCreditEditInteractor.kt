package velrato.android.virtuagym.presentation.screen.coach.credit.model

import okhttp3.ResponseBody
import retrofit2.Response
import velrato.android.coaching.domain.api.credit.requester.ClubMemberCreditApiRequester
import velrato.android.coaching.domain.model.credit.ClubMemberCredit
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

class ClubMemberCreditEditInteractor @Inject constructor() {

    @Inject
    lateinit var requester: ClubMemberCreditApiRequester

    /**
     * Sends the coach's change of [credit]: [delta] added (removed when negative), with the
     * description and the new expiration date, if one was picked. The answer tells whether the
     * change was stored.
     */
    suspend fun saveCreditChanges(
        credit: ClubMemberCredit,
        delta: Int,
        description: String,
        expirationDate: Timestamp?
    ): Response<ResponseBody> = requester.adjustCredit(credit, delta, description, expirationDate)
}
