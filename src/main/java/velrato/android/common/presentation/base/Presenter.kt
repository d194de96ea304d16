package velrato.android.common.presentation.base

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Base of the screen and widget presenters, created by injection; each holds its own view and
 * subscriptions. Coroutines the presenter starts run in its scope, on the main thread; a failed
 * coroutine does not cancel the others.
 */
abstract class Presenter {

    val presenterScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    val scope: CoroutineScope
        get() = presenterScope

    fun presenterScope(): CoroutineScope = presenterScope

    fun scope(): CoroutineScope = presenterScope
}
