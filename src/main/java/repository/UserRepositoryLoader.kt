/*
 * Adapts the repository's current-user query to a Single; each subscription queries the repository
 * again.
 */
package repository

import rx.Single
import rx.SingleSubscriber
import velrato.android.common.domain.db.user.UserRepository
import velrato.android.common.domain.model.user.User

/** Emits the logged-in user as stored on the device. */
class UserRepositoryLoader(private val userRepository: UserRepository) : Single.OnSubscribe<User> {

    override fun call(subscriber: SingleSubscriber<in User>) {
        // Results and errors pass straight through; nothing is cached or retried.
        userRepository.getCurrentUser().subscribe({ subscriber.onSuccess(it) }, { subscriber.onError(it) })
    }
}
