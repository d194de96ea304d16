package velrato.android.common.domain.db.fooddefinition.operation

import app.dorrinor.RxContinuation
import velrato.android.common.domain.db.fooddefinition.FoodDefinitionDataMapper
import velrato.android.common.domain.model.fooddefinition.FoodDefinition
import rx.Single

/**
 * Stores each downloaded definition unless the stored one with the same remote id is as new or
 * newer; the Single gives the number of rows written.
 */
class InsertFoodDefinitionsIfNewer(val foodDefinitions: List<FoodDefinition>) {

    val dataMapper = FoodDefinitionDataMapper()

    fun execute(): Single<Int> {
        if (foodDefinitions.isEmpty()) {
            return Single.just(0)
        }
        val writes = foodDefinitions.map { foodDefinition ->
            val remoteId = foodDefinition.remoteId
            val stored: Single<FoodDefinition?> =
                    if (remoteId == null) Single.just(null) else dataMapper.findByRemoteId(remoteId)
            stored.flatMap { storedDefinition -> insertIfNewer(foodDefinition, storedDefinition) }
        }
        return Single.zip(writes) { counts -> counts.sumOf { it as Int } }
    }

    /**
     * A new definition is inserted; a newer one overwrites the stored row (keeping its local id);
     * an older or equally old one is skipped.
     */
    @Suppress("UNCHECKED_CAST")
    private fun insertIfNewer(foodDefinition: FoodDefinition, stored: FoodDefinition?): Single<Int> =
        RxContinuation(this, foodDefinition).call(stored) as Single<Int>
}
