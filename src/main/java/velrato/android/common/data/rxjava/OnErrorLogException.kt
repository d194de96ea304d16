package velrato.android.common.data.rxjava

import rx.functions.Action1
import velrato.android.logging.Logger

/**
 * Error callback that only logs; subclasses add their own handling.
 */
open class OnErrorLogException : Action1<Throwable> {

    override fun call(throwable: Throwable) {
        Logger.logException(throwable)
    }
}
