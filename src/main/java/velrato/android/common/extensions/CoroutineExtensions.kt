package velrato.android.common.extensions

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/** Runs action for every item at once and returns when all are done; the first failure cancels the rest. */
suspend fun <T> Iterable<T>.forEachAsync(action: suspend (T) -> Unit) {
    coroutineScope {
        map { async { action(it) } }.awaitAll()
    }
}

/** Runs action for one item after the other; a failure stops before the next item. */
suspend fun <T> Iterable<T>.forEachSuspending(action: suspend (T) -> Unit) {
    for (item in this) {
        action(item)
    }
}

/** Transforms all items at once; the results keep the order of the items. */
suspend fun <T, R> Iterable<T>.parallelMap(transform: suspend (T) -> R): List<R> =
    coroutineScope {
        map { async { transform(it) } }.awaitAll()
    }
