package velrato.android.common.data.db.operation

/**
 * A transaction that writes each of [items] through [insertItem] and returns the sum of the
 * counts it reports.
 */
abstract class AsyncDatabaseListTransaction(var items: List<*>?) : AsyncDatabaseTransaction() {

    protected abstract fun insertItem(item: Any): Int

    override fun perform(): Int {
        var count = 0
        items?.forEach { item ->
            if (item != null) {
                count += insertItem(item)
            }
        }
        return count
    }
}
