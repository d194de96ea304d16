/*
 * Fetches a client's body metrics through the shared body metric service and maps the result array
 * of the answer.
 */
package velrato.android.coaching.domain.api.client.requester

import rx.Single
import javax.inject.Inject
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.toApiResponse
import velrato.android.common.domain.model.bodymetric.BodyMetric
import velrato.android.common.domain.model.bodymetric.BodyMetricMapper

/**
 * The body metrics of a coach's client.
 */
class CoachClientBodyMetricRequester @Inject constructor() {

    @Inject
    lateinit var mapper: BodyMetricMapper

    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient

    /**
     * The Retrofit call becomes an ApiResponse Single, and its result array is mapped together
     * with userId, the same id the request was made for.
     */
    fun getBodyMetrics(userId: Long): Single<List<BodyMetric>> =
        retrofitApiClient.bodyMetricApi.getClientBodyMetrics(userId).toApiResponse().map { mapper.fromJson(it.getResultArray(), userId) }
}
