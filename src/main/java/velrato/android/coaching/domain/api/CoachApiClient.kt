/*
 * Hands out the Retrofit services of the coach tools, each built by the injected factory at the
 * moment its getter is called. Nothing is kept here, so every getter call asks the factory again.
 */
package velrato.android.coaching.domain.api

import velrato.android.coaching.domain.api.client.CoachClientClient
import velrato.android.coaching.domain.api.clubmember.permission.MemberPermissionsClient
import velrato.android.coaching.domain.api.medicalinfo.MedicalInfoClient
import velrato.android.coaching.domain.api.note.MemberNoteClient
import velrato.android.common.data.api.MonolithRetrofitFactory
import javax.inject.Inject

/**
 * Retrofit services of the coach tools on the platform API.
 */
class CoachApiClient @Inject constructor() {

    /**
     * Other requesters also read this field directly to build services that have no getter here.
     * It must be injected before any getter runs, or the lateinit access throws.
     */
    @Inject
    lateinit var retrofitFactory: MonolithRetrofitFactory

    fun getMemberNoteClient(): MemberNoteClient = retrofitFactory.create(MemberNoteClient::class.java)

    fun getMedicalInfoClient(): MedicalInfoClient = retrofitFactory.create(MedicalInfoClient::class.java)

    fun getMemberPermissionsClient(): MemberPermissionsClient = retrofitFactory.create(MemberPermissionsClient::class.java)

    fun getCoachClientClient(): CoachClientClient = retrofitFactory.create(CoachClientClient::class.java)
}
