package velrato.android.common.presentation.base

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/**
 * Base of the screen and widget presenters, created by injection; each holds its own view and
 * subscriptions. Coroutines the presenter starts run in its scope, on the main thread; a failed
 * coroutine does not cancel the others.
 */
abstract class Presenter : CoroutineScope {

    val presenterScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** A presenter is itself the scope of its coroutines, so `launch { }` runs in [presenterScope]. */
    override val coroutineContext: CoroutineContext
        get() = presenterScope.coroutineContext

    val scope: CoroutineScope
        get() = presenterScope

    fun presenterScope(): CoroutineScope = presenterScope

    fun scope(): CoroutineScope = presenterScope
}
