/*
 * Wraps the activity endpoints as Singles: post and put send the activity's JSON body, delete
 * passes the activity with a client flag, and the get methods read lists. Each reply is parsed by
 * a parser built fresh on each access, sharing the injected mapper.
 */
package velrato.android.activity_core.domain.api.activity.requester

import rx.Single
import velrato.android.activity_core.domain.api.ActivityCoreApiClient
import velrato.android.activity_core.domain.api.activity.request.ActivityApiRequestDelete
import velrato.android.activity_core.domain.api.activity.request.ActivityApiRequestGet
import velrato.android.activity_core.domain.api.activity.request.ActivityApiRequestPost
import velrato.android.activity_core.domain.api.activity.request.ActivityApiRequestPut
import velrato.android.activity_core.domain.api.activity.requestbody.ActivityJsonRequestBody
import velrato.android.activity_core.domain.api.activity.response.ActivityApiResponseParser
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.common.data.api.ApiClient
import velrato.android.common.domain.UserDetails
import javax.inject.Inject

/**
 * Sends the user's activities to the API and reads them back. Creating one answers with the
 * stored activity, which carries its remote id.
 */
class ActivityRequester @Inject constructor() {

    @Inject
    lateinit var apiClient: ApiClient

    @Inject
    lateinit var mapper: ActivityMapper

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var activityCoreApiClient: ActivityCoreApiClient

    /**
     * A new parser is built on every read of this property and given the injected mapper, so calls
     * share no parser state.
     */
    private val parser: ActivityApiResponseParser
        get() = ActivityApiResponseParser().also { it.mapper = mapper }

    /**
     * The body is built with the same injected mapper the parser reads the reply with.
     */
    fun post(activity: Activity): Single<Activity> =
        apiClient.execute(ActivityApiRequestPost(ActivityJsonRequestBody(activity, mapper))).map { parser.parseOne(it) }

    /**
     * Updating needs the remote id; without one, !! throws when put is called, before any request
     * is made.
     */
    fun put(activity: Activity): Single<Activity> =
        apiClient.execute(ActivityApiRequestPut(ActivityJsonRequestBody(activity, mapper), activity.remoteId!!))
            .map { parser.parseOne(it) }

    /**
     * A coach deleting a client's activity names the client, so the server looks in their diary.
     */
    fun delete(activity: Activity): Single<Boolean> =
        apiClient.execute(ActivityApiRequestDelete(activity, activity.userId != null && activity.userId != userDetails.userId.toLong()))
            .map { it.isSuccessful() }

    fun getActivities(): Single<List<Activity>> =
        apiClient.execute(ActivityApiRequestGet()).map { parser.parseList(it) }

    /**
     * Same parsing as getActivities, but the request adds client_user_id for that client.
     */
    fun getClientActivities(clientUserId: Long): Single<List<Activity>> =
        apiClient.execute(ActivityApiRequestGet(clientUserId = clientUserId)).map { parser.parseList(it) }
}
