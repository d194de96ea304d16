package velrato.android.activity_core.domain.api

import velrato.android.common.data.api.MonolithRetrofitFactory
import javax.inject.Inject

/**
 * Retrofit services of the activity core (activities, plans, definitions) on the platform API.
 */
class ActivityCoreApiClient @Inject constructor() {

    @Inject
    lateinit var retrofitFactory: MonolithRetrofitFactory

    fun <T> create(service: Class<T>): T = retrofitFactory.create(service)
}
