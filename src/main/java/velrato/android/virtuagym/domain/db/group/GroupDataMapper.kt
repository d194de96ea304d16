package velrato.android.virtuagym.domain.db.group

import velrato.android.common.data.db.DataMapper
import velrato.android.common.domain.model.group.Group
import velrato.android.common.domain.model.group.GroupMapper
import rx.Single
import javax.inject.Inject

/**
 * Writes the fitgroup table of the groups the user can see.
 */
class GroupDataMapper @Inject constructor() : DataMapper() {

    private val mapper = GroupMapper()

    /**
     * Stores the groups in place of the stored ones: a stored group missing from [groups] is removed.
     */
    fun replace(groups: List<Group>): Single<Int> = transaction {
        it.delete(TABLE, null, null)
        replaceAll(TABLE, groups.map { mapper.toContentValues(it) })
    }

    fun deleteAll(): Single<Int> = transaction { it.delete(TABLE, null, null) }

    companion object {
        const val TABLE = "fitgroup"
    }
}
