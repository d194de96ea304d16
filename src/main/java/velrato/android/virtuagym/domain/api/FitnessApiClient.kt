package velrato.android.virtuagym.domain.api

import velrato.android.common.data.api.MonolithRetrofitFactory
import javax.inject.Inject

/**
 * Retrofit services of the fitness app (schedule, notifications, push registration) on the
 * platform API.
 */
class FitnessApiClient @Inject constructor() {

    @Inject
    lateinit var retrofitFactory: MonolithRetrofitFactory

    fun <T> create(service: Class<T>): T = retrofitFactory.create(service)
}
