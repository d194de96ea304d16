/*
 * Writes activity definitions to the definition table inside database writes, and emits counts
 * through Rx Singles.
 */
package velrato.android.activity_core.domain.db.activitydefinition

import velrato.android.activity_core.domain.db.ActivityCoreDatabase
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable.CLUB_ID
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable.TABLE
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import rx.Single
import javax.inject.Inject

/**
 * Writes activity definitions. A definition that is already stored is replaced.
 */
class ActivityDefinitionDataMapper @Inject constructor() {

    /**
     * Created directly here, while the repository takes its mapper by injection.
     */
    private val mapper = ActivityDefinitionMapper()

    /** Emits the number of definitions stored. */
    fun insert(definitions: List<ActivityDefinition>): Single<Int> = ActivityCoreDatabase.write {
        // Counts only the definitions whose insert returned a positive row id.
        definitions.count { ActivityCoreDatabase.insert(TABLE, mapper.toContentValues(it)) > 0 }
    }

    /**
     * A null where clause with no arguments matches every row.
     */
    fun deleteAll(): Single<Int> = ActivityCoreDatabase.write { ActivityCoreDatabase.delete(TABLE, null, emptyList()) }

    /** Removes the definitions a club made. */
    fun deleteForClub(clubId: Long): Single<Int> = ActivityCoreDatabase.write {
        // Platform definitions carry no club id, so this clause never matches them.
        ActivityCoreDatabase.delete(TABLE, "$CLUB_ID = ?", listOf(clubId))
    }
}
