/*
 * Fetches one page of community posts from the social_update endpoint and parses each object of
 * the result array into a SocialUpdate. The list goes to socialUpdateDataMapper.replace, which is
 * awaited before one StreamItem per post is returned. The network and storage steps are both
 * awaited in order, so the caller gets nothing until both have finished.
 */
package velrato.android.virtuagym.presentation.screen.home.community.model

import org.json.JSONObject
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.request.PathApiRequestGet
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.socialupdate.requester.SocialUpdateRequester
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.common.extensions.await
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.domain.db.socialupdate.SocialUpdateDataMapper
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import javax.inject.Inject

/**
 * Loads one page of the community stream from the API, keeps the posts in the social_update
 * table and turns them into stream rows.
 */
class HomeCommunityRetrieveInteractor @Inject constructor() {

    @Inject lateinit var apiClient: ApiClient
    @Inject lateinit var socialUpdateDataMapper: SocialUpdateDataMapper

    /**
     * The enum name is lowercased for content_type, so ALL is sent as "all". The page number is
     * passed through as given, and limit is always PAGE_SIZE.
     */
    suspend fun retrieve(contentType: SocialUpdateRequester.ContentType, page: Int): List<ListItem> {
        val request = PathApiRequestGet(
            "social_update",
            mapOf("content_type" to contentType.name.lowercase(), "page" to page, "limit" to PAGE_SIZE)
        )
        val response = apiClient.execute(request).await()
        val array = response.getResultArray()
        // Rows keep the order of the result array. An empty array gives an empty list, which is
        // still passed to replace.
        val socialUpdates = (0 until array.length()).map { toSocialUpdate(array.getJSONObject(it)) }
        socialUpdateDataMapper.replace(socialUpdates).await()
        return socialUpdates.map { StreamItem(it) }
    }

    /**
     * id uses getLong, which throws JSONException when the key is missing. The other fields use
     * opt defaults: user_id 0, both flags false, timestamp 0 seconds. A message_id of 0 or below
     * becomes null, so 0 gives null and 17 gives 17.
     */
    private fun toSocialUpdate(json: JSONObject) = SocialUpdate(
        id = json.getLong("id"),
        authorId = json.optLong("user_id"),
        messageId = json.optLong("message_id", 0).takeIf { it > 0 },
        isMessage = json.optBoolean("is_message"),
        isBlockable = json.optBoolean("is_blockable"),
        json = json.toString(),
        timestamp = Timestamp.fromSeconds(json.optLong("timestamp"))
    )

    companion object {
        // Requested per page and sent as the limit of every request.
        const val PAGE_SIZE = 20
    }
}
