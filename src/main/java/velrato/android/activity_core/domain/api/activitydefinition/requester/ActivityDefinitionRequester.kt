/*
 * Fetches activity definitions through ApiClient and maps each reply through the parser. All
 * definitions, or one by id, go through ActivityDefinitionApiRequestGet. The user's and the club's
 * lists go to the same PATH with a user_id or club_id parameter. Every dependency is
 * field-injected, so injection must happen before any method is called.
 */
package velrato.android.activity_core.domain.api.activitydefinition.requester

import rx.Single
import velrato.android.activity_core.domain.api.activitydefinition.request.ActivityDefinitionApiRequestGet
import velrato.android.activity_core.domain.api.activitydefinition.response.ActivityDefinitionApiResponseParser
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.request.PathApiRequestGet
import velrato.android.common.VelratoAppBase
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import javax.inject.Inject

/**
 * Downloads the activity definitions the user can log.
 */
class ActivityDefinitionRequester @Inject constructor() {

    /**
     * lateinit: any method called before injection throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var apiClient: ApiClient

    @Inject
    lateinit var activityDefinitionMapper: ActivityDefinitionMapper

    @Inject
    lateinit var apiResponseParser: ActivityDefinitionApiResponseParser

    /**
     * No id is given, so the URL is the bare "activity/definition", and the result must be an
     * array for parseList.
     */
    fun getDefinitions(): Single<List<ActivityDefinition>> =
        apiClient.execute(ActivityDefinitionApiRequestGet()).map { apiResponseParser.parseList(it) }

    /** The definitions the user made. */
    fun getMyDefinitions(): Single<List<ActivityDefinition>> =
        apiClient.execute(PathApiRequestGet(PATH, mapOf("user_id" to VelratoAppBase.prefs.userId))).map { apiResponseParser.parseList(it) }

    /** The definitions the club made for its members. */
    fun getClubDefinitions(clubId: Long): Single<List<ActivityDefinition>> =
        apiClient.execute(PathApiRequestGet(PATH, mapOf("club_id" to clubId))).map { apiResponseParser.parseList(it) }

    /**
     * With an id the path becomes, for 42, "activity/definition/42", and the result is read as a
     * single object.
     */
    fun getDefinition(definitionId: Long): Single<ActivityDefinition> =
        apiClient.execute(ActivityDefinitionApiRequestGet(definitionId)).map { apiResponseParser.parse(it.getResultObject()) }

    companion object {
        /**
         * Same string as the base path of ActivityDefinitionApiRequestGet. The user and club lists
         * query it with parameters.
         */
        const val PATH = "activity/definition"
    }
}
