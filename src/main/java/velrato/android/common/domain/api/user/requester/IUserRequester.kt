package velrato.android.common.domain.api.user.requester

import rx.Single
import velrato.android.common.domain.model.user.User

interface IUserRequester {

    /** The logged-in user as the server has it. */
    fun getCurrentUser(): Single<User>

    /** Sends the user's profile changes; emits the user as the server stored it. */
    fun updateUser(user: User): Single<User>
}
