package velrato.android.virtuagym.presentation.widget.card.statistics.model

import velrato.android.common.domain.api.userprofile.requester.UserProfileRequester
import javax.inject.Inject

/** Where the statistics card gets a coach client's totals: the user profile request. */
class StatisticsCardRetrieveInteractor @Inject constructor() {

    @Inject lateinit var userProfileRequester: UserProfileRequester
}
