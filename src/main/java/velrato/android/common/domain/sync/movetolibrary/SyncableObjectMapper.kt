package velrato.android.common.domain.sync.movetolibrary

import android.content.ContentValues

/**
 * Mapper of an entity that is synced by the dirty flag it keeps in its row: the row is written
 * with the flag as the entity holds it.
 */
interface SyncableObjectMapper<T> {
    fun toContentValues(entity: T): ContentValues
}
