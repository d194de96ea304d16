package velrato.android.common.domain.api.bodymetric.requester

import rx.Single
import javax.inject.Inject
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.toApiResponse
import velrato.android.common.data.api.toJsonRequestBody
import velrato.android.common.domain.model.bodymetric.BodyMetric
import velrato.android.common.domain.model.bodymetric.BodyMetricMapper

/**
 * The user's body metrics (weight, fat, ...) on the API; the body-metric sync sends and reads them through it.
 */
class BodyMetricRequester @Inject constructor() {

    @Inject
    lateinit var mapper: BodyMetricMapper

    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient

    /** The metrics changed since [sinceSeconds] (all of them for 0). */
    fun getBodyMetrics(sinceSeconds: Long): Single<List<BodyMetric>> =
        retrofitApiClient.bodyMetricApi.getBodyMetrics(sinceSeconds.takeIf { it > 0 }).toApiResponse()
            .map { mapper.fromJson(it.getResultArray(), VelratoAppBase.prefs.userId.toLong()) }

    /** Emits the stored metric, which carries its remote id. */
    fun post(bodyMetric: BodyMetric): Single<BodyMetric> =
        retrofitApiClient.bodyMetricApi.post(mapper.toJson(bodyMetric).toJsonRequestBody()).toApiResponse()
            .map { mapper.fromJson(it.getResultObject(), VelratoAppBase.prefs.userId.toLong()) }

    fun delete(bodyMetric: BodyMetric): Single<Boolean> =
        retrofitApiClient.bodyMetricApi.delete(bodyMetric.remoteId).toApiResponse().map { it.isSuccessful() }
}
