package velrato.android.common.extensions

import android.util.Log
import kotlinx.coroutines.suspendCancellableCoroutine
import rx.Completable
import rx.Observable
import rx.Observer
import rx.Single
import rx.SingleSubscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

private const val TAG = "RxExtensions"

private val logError = Action1<Throwable> { Log.e(TAG, "Unhandled error in subscription", it) }

/** Runs the work on the io scheduler and delivers the result on the main thread. */
fun <T> Single<T>.applySchedulers(): Single<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

fun <T> Observable<T>.applySchedulers(): Observable<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

fun Completable.applySchedulers(): Completable =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

fun <T> Single<T>.applyDefaultSchedulers(): Single<T> = applySchedulers()

fun <T> Single<T>.applyDefaults(): Single<T> = applySchedulers()

fun <T> Single<T>.withDefaultSchedulers(): Single<T> = applySchedulers()

fun <T> Single<T>.withSchedulers(): Single<T> = applySchedulers()

fun Completable.withSchedulers(): Completable = applySchedulers()

fun <T> Single<T>.applyIOScheduler(): Single<T> = applySchedulers()

fun <T> Single<T>.applyIOSchedulers(): Single<T> = applySchedulers()

fun <T> Single<T>.applyIoSchedulers(): Single<T> = applySchedulers()

fun <T> applyIoScheduler(observable: Observable<T>): Observable<T> = observable.applySchedulers()

fun <T> Single<T>.rxify(): Single<T> = applySchedulers()

/** Errors are logged and otherwise dropped. */
fun <T> Single<T>.subscribeOnSuccess(onSuccess: (T) -> Unit): Subscription =
    subscribe({ onSuccess(it) }, logError)

fun <T> Observable<T>.subscribeOnSuccess(onSuccess: (T) -> Unit): Subscription =
    subscribe({ onSuccess(it) }, logError)

fun <T> Single<T>.subscribeSafely(onSuccess: (T) -> Unit): Subscription = subscribeOnSuccess(onSuccess)

fun <T> Observable<T>.subscribeSafely(onNext: (T) -> Unit): Subscription = subscribeOnSuccess(onNext)

fun <T> Single<T>.subscribeOnce(onSuccess: (T) -> Unit): Subscription = subscribeOnSuccess(onSuccess)

fun <T> Single<T>.subscribeToResult(onSuccess: (T) -> Unit): Subscription = subscribeOnSuccess(onSuccess)

fun <T> Observable<T>.subscribeOnNext(onNext: (T) -> Unit): Subscription = subscribeOnSuccess(onNext)

@JvmName("subscribeOnNextOf")
fun <T> subscribeOnNext(observable: Observable<T>, onNext: (T) -> Unit): Subscription =
    observable.subscribeOnNext(onNext)

fun <T> Single<T>.subscribeWith(onSuccess: Action1<in T>): Subscription = subscribe(onSuccess, logError)

fun <T> Observable<T>.subscribeWith(onNext: Action1<in T>): Subscription = subscribe(onNext, logError)

fun <T> Single<T>.subscribeAndApplySchedulers(onSuccess: (T) -> Unit): Subscription =
    applySchedulers().subscribeOnSuccess(onSuccess)

/** Starts the work for its side effects only; the result and any error are dropped. */
fun <T> Single<T>.subscribeAndForget(): Subscription = subscribe({ }, logError)

fun <T> Observable<T>.subscribeAndForget(): Subscription = subscribe({ }, logError)

fun Completable.subscribeAndForget(): Subscription = subscribe({ }, logError)

fun <T> Single<T>.subscribeSilently(): Subscription = subscribeAndForget()

fun Completable.subscribeSilently(): Subscription = subscribeAndForget()

/** An error ends the Single with null instead. */
fun <T> Single<T>.ignoreErrors(): Single<T?> =
    map<T?> { it }.onErrorReturn { error ->
        Log.w(TAG, "Ignored error", error)
        null
    }

/** Runs all Singles and emits their results in the order of the list; an empty list emits an empty list. */
fun <T> List<Single<out T>>.zipToList(): Single<List<T>> {
    if (isEmpty()) {
        return Single.just(emptyList())
    }
    return Single.zip(this) { results ->
        @Suppress("UNCHECKED_CAST")
        results.map { it as T }
    }
}

fun <T> List<Single<out T>>.combineAll(): Single<List<T>> = zipToList()

/** Each Single's result is emitted on its own, as soon as it arrives. */
fun <T> List<Single<out T>>.merge(): Observable<T> =
    Observable.merge(map { it.toObservable() })

fun <T> Observer<in T>.emit(value: T) = onNext(value)

/** Calls action on the main thread after delayMillis; unsubscribing first cancels it. */
fun runDelayed(action: () -> Unit, delayMillis: Long): Subscription =
    Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ action() }, logError)

/** Suspends until the Single succeeds; its error is thrown here. Cancelling unsubscribes. */
suspend fun <T> Single<T>.await(): T = suspendCancellableCoroutine { continuation ->
    val subscription = subscribe(object : SingleSubscriber<T>() {
        override fun onSuccess(value: T) {
            continuation.resume(value)
        }

        override fun onError(error: Throwable) {
            continuation.resumeWithException(error)
        }
    })
    continuation.invokeOnCancellation { subscription.unsubscribe() }
}

suspend fun <T> Single<T>.awaitSingle(): T = await()
