package velrato.android.activity_core.domain.sync.elralor

import velrato.android.activity_core.domain.db.elralor.ElraLorDataMapper
import velrato.android.activity_core.domain.db.elralor.operation.DeletePlanDefinitionsByLocalId
import velrato.android.activity_core.domain.model.elralor.ElraLor
import rx.Observable
import rx.Single
import javax.inject.Inject

/**
 * Writes downloaded plan definitions: new and changed ones replace the stored copy, deleted
 * ones are removed.
 */
class InsertOrDeletePlanDefinitions @Inject constructor() {

    @Inject
    lateinit var elraLorDataMapper: ElraLorDataMapper

    /**
     * Emits how many definitions were inserted. A definition the backend flags as deleted is
     * removed instead, with its activities.
     */
    fun execute(planDefinitions: List<ElraLor>): Single<Int> {
        val (deleted, current) = planDefinitions.partition { it.isDeleted }
        val deleteStored = if (deleted.isEmpty()) Single.just(0) else elraLorDataMapper.deleteByRemoteIds(deleted.mapNotNull { it.remoteId })
        return deleteStored.flatMap {
            Observable.from(current)
                .concatMap { elraLorDataMapper.replace(it).toObservable() }
                .count()
                .toSingle()
        }
    }
}
