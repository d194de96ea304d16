/*
 * Supplies the metric definitions to the picker by handing the call to the injected repository;
 * being suspend, the call must run inside a coroutine, as the selector presenter's loadList does.
 */
package velrato.android.common.presentation.progress.selector.model

import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.common.presentation.progress.detail.model.BodyMetricDefinitionRepository
import javax.inject.Inject

class BodyMetricsInteractor @Inject constructor() {

    @Inject
    lateinit var definitionRepository: BodyMetricDefinitionRepository

    /** Every metric the user can track, in the API's order. */
    suspend fun getBodyMetricDefinitions(): List<BodyMetricDefinition> = definitionRepository.getAll()
}
