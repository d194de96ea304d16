/*
 * Fetches all body-metric definitions through the Retrofit BodyMetricApi. The call is turned into
 * an ApiResponse Single, whose result array maps to definition models.
 */
package velrato.android.common.domain.api.bodymetricdefinition.requester

import rx.Single
import javax.inject.Inject
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.toApiResponse
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinitionMapper

/**
 * The body-metric definitions on the API, for the definitions sync.
 */
class BodyMetricDefinitionRequester @Inject constructor() {

    /**
     * Both fields are lateinit, so injection must set them before the first request.
     */
    @Inject
    lateinit var mapper: BodyMetricDefinitionMapper

    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient

    fun getBodyMetricDefinitions(): Single<List<BodyMetricDefinition>> =
        retrofitApiClient.bodyMetricApi.getDefinitions().toApiResponse().map { mapper.fromJson(it.getResultArray()) }
}
