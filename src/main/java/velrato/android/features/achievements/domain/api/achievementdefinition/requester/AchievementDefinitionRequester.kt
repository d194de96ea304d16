package velrato.android.features.achievements.domain.api.achievementdefinition.requester

import rx.Single
import javax.inject.Inject
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.toApiResponse
import velrato.android.features.achievements.domain.api.response.AchievementApiResponseParser
import velrato.android.features.achievements.domain.model.achievementdefinition.AchievementDefinition
import velrato.android.features.achievements.domain.model.achievementdefinition.AchievementDefinitionMapper

/**
 * Achievement definitions on the API (microservice), for the achievements sync.
 */
class AchievementDefinitionRequester @Inject constructor() {

    @Inject
    lateinit var mapper: AchievementDefinitionMapper

    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient

    fun getAchievementDefinitions(): Single<List<AchievementDefinition>> =
        retrofitApiClient.achievementApi.getDefinitions().toApiResponse().map { AchievementApiResponseParser.parseDefinitions(it) }
}
