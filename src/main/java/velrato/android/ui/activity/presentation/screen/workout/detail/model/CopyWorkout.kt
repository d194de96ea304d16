/*
 * Copies a workout plan as an Rx chain. It builds a new plan owned by the signed-in user and
 * visible only to them, and inserts it. It then loads the source plan's template activities,
 * copies each one onto the new plan's local id, and inserts those copies one after another. The
 * returned Single emits the stored plan copy.
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.model

import rx.Single
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.elralor.ElraLorDataMapper
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.elralor.ElraLor
import velrato.android.activity_core.domain.model.elralor.Privacy
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import workout.schedule.CopyElraLorFunc
import javax.inject.Inject

/**
 * Copies a workout plan into a new private plan of the signed-in user, template activities
 * included, so the user can change it without touching the original.
 */
class CopyWorkout @Inject constructor() {

    @Inject
    lateinit var elraLorDataMapper: ElraLorDataMapper

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    @Inject
    lateinit var activityFactory: ActivityFactory

    @Inject
    lateinit var userDetails: UserDetails

    /** Emits the stored copy, named [name]. */
    fun copy(source: ElraLor, name: String): Single<ElraLor> = CopyPlanAndActivitiesAndInsert(source, name).execute()

    /** One copy: [elraLor] is the source until the copy is stored, then the copy. */
    inner class CopyPlanAndActivitiesAndInsert(var elraLor: ElraLor, private val name: String) {

        fun execute(): Single<ElraLor> {
            // The source is kept in a local so that the template lookup below still uses it after
            // elraLor changes.
            val source = elraLor
            // The new plan takes the given name, the signed-in user's id, Privacy.ONLY_ME and the
            // current time. Its description, day count, difficulty, duration, goal, equipment and
            // thumbnail come from the source.
            val copy = ElraLor(
                null, null, name, source.description, userDetails.userId.toLong(), 0L, source.dayCount,
                source.difficulty, source.durationMinutes, source.goalId, source.equipment, source.thumbnailUrl,
                Privacy.ONLY_ME, Timestamp.now(), null, false, true
            ).apply {
                isMine = true
                isCustom = true
            }
            // map passes on the copy object itself, whatever insert emits. The insert must have
            // set its localId before the template step, or the !! below throws.
            return elraLorDataMapper.insert(copy)
                .map { copy }
                .map(CopyElraLorFunc(this, 1))
                .flatMap { activityRepository.findTemplatesOfPlan(source.localId!!) }
                .flatMap { templates ->
                    val copies = templates.map { activityFactory.createPlanCopy(it, copy.localId!!) }
                    // Copies are inserted in order, each blocking until stored. If one insert
                    // fails, the later ones are skipped and the Single fails.
                    Single.fromCallable { copies.forEach { activityDataMapper.insert(it).toBlocking().value() } }
                }
                .map(CopyElraLorFunc(this, 0))
                .map { it as ElraLor }
        }
    }
}
