package velrato.android.common.extensions

import rx.Single
import rx.SingleSubscriber
import rx.Subscription
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * The Rx helpers in call form, for code that passes the Single as the first argument instead of
 * calling the extension on it.
 */
object RxJavaExtensionsUtils {

    fun <T> applySchedulers(single: Single<T>): Single<T> = single.applySchedulers()

    /** Only moves the work to the io scheduler; the caller picks where results are observed. */
    fun <T> wrapSingle(single: Single<T>): Single<T> = single.subscribeOn(Schedulers.io())

    fun <T> subscribe(single: Single<T>, onSuccess: Action1<in T>): Subscription = single.subscribeWith(onSuccess)

    fun <T> subscribe(single: Single<T>, subscriber: SingleSubscriber<in T>): Subscription = single.subscribe(subscriber)

    fun <T> subscribeWith(single: Single<T>, onSuccess: Action1<in T>): Subscription = single.subscribeWith(onSuccess)

    /** Runs the work on io and hands the result to the view's thread. */
    fun <T> subscribeWithAction(single: Single<T>, onSuccess: Action1<in T>): Subscription =
        single.applySchedulers().subscribeWith(onSuccess)

    fun <T> subscribeWithCallback(single: Single<T>, onSuccess: (T) -> Unit): Subscription =
        single.subscribeAndApplySchedulers(onSuccess)

    fun <T> subscribeAndForget(single: Single<T>): Subscription = single.subscribeAndForget()

    fun <T> zipAll(singles: List<Single<out T>>): Single<List<T>> = singles.zipToList()

    suspend fun <T> await(single: Single<T>): T = single.await()

    suspend fun <T> awaitSingle(single: Single<T>): T = single.await()
}
