package velrato.android.virtuagym.presentation.screen.profile.model

import android.graphics.Bitmap
import profile.image.UserProfileImageFunc
import rx.Single
import velrato.android.common.domain.api.image.ImageUploadRequester
import velrato.android.common.domain.db.user.UserDataMapper
import velrato.android.common.domain.db.user.UserRepository
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.applyDefaultSchedulers
import javax.inject.Inject

/**
 * Changes the user's profile picture: the picture is uploaded, its address becomes the stored
 * user's avatar, and a full sync sends the changed profile. Emits true when done.
 */
class UserProfileImageInteractor @Inject constructor() {

    @Inject
    lateinit var imageUploadRequester: ImageUploadRequester

    @Inject
    lateinit var userRepository: UserRepository

    @Inject
    lateinit var userDataMapper: UserDataMapper

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    @Suppress("UNCHECKED_CAST")
    fun uploadProfileImage(bitmap: Bitmap): Single<Any> =
        imageUploadRequester.upload(bitmap)
            .flatMap { url -> UserProfileImageFunc(this, 0).call(url) as Single<Any> }
            .applyDefaultSchedulers()
}
