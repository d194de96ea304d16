package velrato.android.activity_core.domain.sync.elralor.download

import rx.Single
import javax.inject.Inject

/**
 * Downloads the user's plan definitions: their own first, then the used ones.
 */
class DownloadAllUserPlanDefinitions @Inject constructor() {

    @Inject
    lateinit var downloadUserMinePlanDefinitions: DownloadUserMinePlanDefinitions

    @Inject
    lateinit var downloadUserUsedPlanDefinitions: DownloadUserUsedPlanDefinitions

    fun execute(): Single<Number> =
        downloadUserMinePlanDefinitions.execute().flatMap { downloadUserUsedPlanDefinitions.execute() }
}
