/*
 * Writes coach clients to the local coach_client table and mirrors the selected client into shared
 * preferences. Saving and updating both run an UpdateCoachClient operation. Replacing runs
 * ReplaceCoachClients, which is given saveSelectedCoachClient as its callback. Deleting runs one
 * delete inside a transaction, keyed on the local _id. The preference keys come from
 * CoachClientRepository, which reads them back to find the selected client, so both classes must
 * agree on the key names and on storing ids as Int.
 */
package velrato.android.coaching.domain.db.client

import android.content.ContentValues
import velrato.android.coaching.domain.db.client.CoachClientRepository.Companion.SELECTED_COACH_CLIENT_BIRTHDAY
import velrato.android.coaching.domain.db.client.CoachClientRepository.Companion.SELECTED_COACH_CLIENT_GENDER
import velrato.android.coaching.domain.db.client.CoachClientRepository.Companion.SELECTED_COACH_CLIENT_IS_PENDING
import velrato.android.coaching.domain.db.client.CoachClientRepository.Companion.SELECTED_COACH_CLIENT_IS_PRO
import velrato.android.coaching.domain.db.client.CoachClientRepository.Companion.SELECTED_COACH_CLIENT_LENGTH
import velrato.android.coaching.domain.db.client.CoachClientRepository.Companion.SELECTED_COACH_CLIENT_LOCAL_MEMBER_ID
import velrato.android.coaching.domain.db.client.CoachClientRepository.Companion.SELECTED_COACH_CLIENT_MEMBER_ID
import velrato.android.coaching.domain.db.client.CoachClientRepository.Companion.SELECTED_COACH_CLIENT_NAME
import velrato.android.coaching.domain.db.client.CoachClientRepository.Companion.SELECTED_COACH_CLIENT_PICTURE
import velrato.android.coaching.domain.db.client.CoachClientRepository.Companion.SELECTED_COACH_CLIENT_USER_ID
import velrato.android.coaching.domain.db.client.CoachClientRepository.Companion.SELECTED_COACH_CLIENT_WEIGHT
import velrato.android.coaching.domain.db.client.operation.ReplaceCoachClients
import velrato.android.coaching.domain.db.client.operation.UpdateCoachClient
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.DataMapper
import velrato.android.logging.Logger
import rx.Single
import javax.inject.Inject

/**
 * Each write method returns a Single from the operation it builds. The injected mapper must be set
 * before any of them runs, since every operation receives it.
 */
class CoachClientDataMapper @Inject constructor() : DataMapper() {

    /**
     * Converts clients to table rows for ReplaceCoachClients and UpdateCoachClient.
     */
    @Inject
    lateinit var mapper: CoachClientMapper

    fun saveCoachClient(coachClient: CoachClient): Single<Int> = run {
        // these values are not passed on; the client is updated as it is
        ContentValues().put("dirty", 0)
        // Yields the same result as calling updateCoachClient directly.
        updateCoachClient(coachClient)
    }

    /**
     * Wraps the single client in a one-item list and passes saveSelectedCoachClient as the
     * callback, so replacing a client can also make it the selected one.
     */
    fun replace(coachClient: CoachClient): Single<Int> =
            ReplaceCoachClients(listOf(coachClient), mapper) {
                saveSelectedCoachClient(it)
            }.execute()

    /**
     * The operation is built fresh on each call, and nothing runs until execute is called on it.
     */
    fun updateCoachClient(coachClient: CoachClient): Single<Int> =
            UpdateCoachClient(coachClient, mapper).execute()

    /** Removes the client's row (the coach no longer coaches them). */
    fun delete(localMemberId: Long): Single<Int> =
            transaction { it.delete("coach_client", createWhereClause("_id", localMemberId), createWhereArgs(localMemberId)) }

    /**
     * Writes synchronously on the calling thread, apart from the float edits. A null userId,
     * localMemberId or memberId is stored as 0, which the repository reads as "no selection". Ids
     * are narrowed to Int, so a value beyond Int range keeps only its low 32 bits: for example,
     * 5_000_000_000 is stored as 705032704.
     */
    fun saveSelectedCoachClient(coachClient: CoachClient) {
        Logger.log("Update selected coach client : local member id : ${coachClient.localMemberId}")
        Logger.log("Update selected coach client : remote member id: ${coachClient.memberId}")
        VelratoAppBase.prefs.putInt(SELECTED_COACH_CLIENT_USER_ID, (coachClient.userId ?: 0L).toInt())
        VelratoAppBase.prefs.putInt(SELECTED_COACH_CLIENT_LOCAL_MEMBER_ID, (coachClient.localMemberId ?: 0L).toInt())
        VelratoAppBase.prefs.putInt(SELECTED_COACH_CLIENT_MEMBER_ID, (coachClient.memberId ?: 0L).toInt())
        VelratoAppBase.prefs.putString(SELECTED_COACH_CLIENT_PICTURE, coachClient.picture)
        VelratoAppBase.prefs.putString(SELECTED_COACH_CLIENT_NAME, "${coachClient.firstName} ${coachClient.lastName}")
        // Length and weight go through the underlying SharedPreferences editor, and each apply()
        // commits its edit asynchronously.
        VelratoAppBase.prefs.preferences.edit().putFloat(SELECTED_COACH_CLIENT_LENGTH, coachClient.length).apply()
        VelratoAppBase.prefs.preferences.edit().putFloat(SELECTED_COACH_CLIENT_WEIGHT, coachClient.weight).apply()
        VelratoAppBase.prefs.putString(SELECTED_COACH_CLIENT_BIRTHDAY, coachClient.birthday)
        VelratoAppBase.prefs.putBoolean(SELECTED_COACH_CLIENT_IS_PENDING, coachClient.isPending)
        VelratoAppBase.prefs.putBoolean(SELECTED_COACH_CLIENT_IS_PRO, coachClient.isPro)
        // A null gender clears any previous client's gender key.
        coachClient.gender?.let { gender ->
            VelratoAppBase.prefs.putString(SELECTED_COACH_CLIENT_GENDER, gender.initial)
        }
        // The let above writes the gender only when it is present, so this branch is the only
        // place that clears it.
        if (coachClient.gender == null) {
            VelratoAppBase.prefs.preferences.edit().remove(SELECTED_COACH_CLIENT_GENDER).apply()
        }
    }

}
