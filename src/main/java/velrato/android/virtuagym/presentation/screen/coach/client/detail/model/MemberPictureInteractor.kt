package velrato.android.virtuagym.presentation.screen.coach.client.detail.model

import android.graphics.Bitmap
import app.dorrinor.RxContinuation
import rx.Single
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.common.domain.api.image.ImageUploadRequester
import javax.inject.Inject

class MemberPictureInteractor @Inject constructor() {

    @Inject
    lateinit var imageUploadRequester: ImageUploadRequester

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    @Inject
    lateinit var coachClientDataMapper: CoachClientDataMapper

    /**
     * Uploads the picture, then stores its address as the selected client's picture, here and (on
     * the next sync) on the server. Emits the number of stored rows; 0 when no client is selected.
     */
    fun updateMemberPicture(picture: Bitmap): Single<Int> =
        imageUploadRequester.upload(picture).flatMap { url ->
            coachClientRepository.findSelectedCoachClient().flatMap {
                @Suppress("UNCHECKED_CAST")
                (RxContinuation(url, this).call(it) as Single<Int>)
            }
        }
}
