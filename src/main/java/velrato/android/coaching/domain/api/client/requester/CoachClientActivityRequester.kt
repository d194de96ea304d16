/*
 * Fetches the activities of one of the coach's clients. The request names the client by user id,
 * and the answer is turned into Activity objects by a parser that is given the injected mapper.
 */
package velrato.android.coaching.domain.api.client.requester

import rx.Single
import javax.inject.Inject
import velrato.android.activity_core.domain.api.ActivityCoreApiClient
import velrato.android.activity_core.domain.api.activity.request.ActivityApiRequestGet
import velrato.android.activity_core.domain.api.activity.response.ActivityApiResponseParser
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.common.data.api.ApiClient
import velrato.android.common.domain.UserDetails

/**
 * The activities in a coach's client's diary.
 */
class CoachClientActivityRequester @Inject constructor() {

    @Inject
    lateinit var apiClient: ApiClient

    @Inject
    lateinit var mapper: ActivityMapper

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var activityCoreApiClient: ActivityCoreApiClient

    /**
     * userId is the client's user id and is sent as clientUserId. A fresh parser is made for each
     * answer and gets the injected mapper before parseList runs. The Single emits the parsed list
     * or the error of the request.
     */
    fun getActivities(userId: Long): Single<List<Activity>> =
        apiClient.execute(ActivityApiRequestGet(clientUserId = userId))
            .map { response -> ActivityApiResponseParser().also { it.mapper = mapper }.parseList(response) }
}
