/*
 * Holds each Retrofit service, created on first access, which needs the factories to be injected
 * by then. Each service is then kept for the client's lifetime.
 */
package velrato.android.common.data.api

import velrato.android.common.domain.api.club.ClubSearchApi
import velrato.android.common.domain.api.bodymetric.BodyMetricApi
import velrato.android.common.domain.api.qrcode.QRCodeMappingApi
import velrato.android.features.achievements.domain.api.AchievementApi
import javax.inject.Inject

/**
 * The Retrofit services of the app, each on the factory of the backend part it lives on.
 */
class RetrofitApiClient @Inject constructor() {

    @Inject
    lateinit var microservicesRetrofitFactory: MicroservicesRetrofitFactory

    @Inject
    lateinit var monolithRetrofitFactory: MonolithRetrofitFactory

    /**
     * Club search, body metrics and QR mapping use the v1 API, through the monolith factory.
     */
    val clubSearchApi: ClubSearchApi by lazy { monolithRetrofitFactory.create(ClubSearchApi::class.java) }

    val bodyMetricApi: BodyMetricApi by lazy { monolithRetrofitFactory.create(BodyMetricApi::class.java) }

    val mappingApi: QRCodeMappingApi by lazy { monolithRetrofitFactory.create(QRCodeMappingApi::class.java) }

    /**
     * Achievements use the "/ms/" microservices instead.
     */
    val achievementApi: AchievementApi by lazy { microservicesRetrofitFactory.create(AchievementApi::class.java) }
}
