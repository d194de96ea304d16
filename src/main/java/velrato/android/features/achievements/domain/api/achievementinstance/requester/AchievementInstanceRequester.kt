package velrato.android.features.achievements.domain.api.achievementinstance.requester

import rx.Single
import javax.inject.Inject
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.toApiResponse
import velrato.android.features.achievements.domain.api.response.AchievementApiResponseParser
import velrato.android.features.achievements.domain.model.achievementinstance.AchievementInstance
import velrato.android.features.achievements.domain.model.achievementinstance.AchievementInstanceMapper

/**
 * The user's progress on achievements (microservice), for the achievements sync.
 */
class AchievementInstanceRequester @Inject constructor() {

    @Inject
    lateinit var mapper: AchievementInstanceMapper

    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient

    fun getAchievementInstances(): Single<List<AchievementInstance>> =
        retrofitApiClient.achievementApi.getInstances().toApiResponse().map { AchievementApiResponseParser.parseInstances(it) }
}
