/*
 * Builds ActivityInfo values by pairing an Activity with its ActivityDefinition, drawing on three
 * injected repositories. Two methods return RxJava Singles that zip the activity, definition and
 * instruction lookups on the io scheduler. Two suspend methods do the same work on Dispatchers.IO,
 * running the definition and instruction queries concurrently with async and joining them before
 * combining. Wherever instructions are loaded, they are set onto the definition object itself
 * before the ActivityInfo is built.
 */
package velrato.android.activity_core.domain.model.activityinfo

import app.data.mapping.DatabaseResultMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.db.activityinstruction.ActivityInstructionRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityinstruction.ActivityInstruction
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import rx.functions.Func1
import rx.functions.Func3
import javax.inject.Inject

class ActivityInfoRepository {

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var activityDefinitionRepository: ActivityDefinitionRepository

    @Inject
    lateinit var activityInstructionRepository: ActivityInstructionRepository

    @Inject
    constructor()

    /**
     * Emits null when no activity matches the id; otherwise FindDefinitionAndConstructActivityInfo
     * loads the definition and instructions. Both subscription and delivery use the io scheduler.
     */
    fun findByActivityLocalId(activityLocalId: Long): rx.Single<ActivityInfo?> {

        return activityRepository
            .findByLocalId(activityLocalId)
            .flatMap(FindDefinitionAndConstructActivityInfo())
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.schedulers.Schedulers.io())

    }

    /**
     * The activity is looked up by activityId, while definitionId is the key passed to both the
     * definition and instruction lookups; zip emits only after all three Singles succeed.
     */
    fun findByActivityAndDefinitionIds(activityId: Long, definitionId: Long): rx.Single<ActivityInfo> {

        return rx.Single.zip(
            activityRepository
                .findByLocalId(activityId)
                .flatMap { DatabaseResultMapper.singleActivity.call(it) as rx.Single<Activity> },
            activityDefinitionRepository
                .findByActivityLocalId(definitionId),
            activityInstructionRepository
                .findByActivityLocalId(definitionId),
            ZipIntoActivityInfo()
        )
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.schedulers.Schedulers.io())

    }

    suspend fun findByActivityLocalIdAsync(activityLocalId: Long): ActivityInfo = withContext(Dispatchers.IO) {
        // The !! throws NullPointerException when no activity matches, failing the whole call.
        val activity = activityRepository.findByLocalIdAsync(activityLocalId)!!

        // Takes the id from the loaded activity; this local shadows the parameter for the rest of
        // the block.
        val activityLocalId = activity.localId

        var instructions: List<ActivityInstruction>? = null
        var definition: ActivityDefinition? = null

        // Both queries run as children of the withContext scope; awaitAll suspends until both
        // finish, and a failure in either cancels the other and is rethrown here.
        awaitAll(
            async {
                instructions = activityInstructionRepository.findByActivityLocalIdAsync(activityLocalId)
            },
            async {
                definition = activityDefinitionRepository.findByActivityLocalIdAsync(activityLocalId)
            }
        )

        // Throws NullPointerException if the activity has no definition.
        definition!!.setInstructions(instructions!!)

        return@withContext ActivityInfo(activity, definition!!)
    }

    /**
     * Definitions are always fetched; instructions are fetched and attached only when
     * shouldIncludeInstructions is true, otherwise definitions keep whatever instructions they
     * already carry.
     */
    suspend fun findByActivityLocalIds(localIds: List<Long>, shouldIncludeInstructions: Boolean): List<ActivityInfo> = withContext(Dispatchers.IO) {
        val activities = activityRepository.findByLocalIdsAsync(localIds)

        val activityLocalIds = activities.map { it.localId }.toList()

        val jobs = ArrayList<Deferred<Unit>>()
        var definitions: List<ActivityDefinition> = emptyList()
        var instructions: List<ActivityInstruction> = emptyList()

        jobs.add(async {
            definitions = activityDefinitionRepository.findByLocalIdsAsync(activityLocalIds)
        })
        if (shouldIncludeInstructions) {
            jobs.add(async {
                instructions = activityInstructionRepository.findByLocalIdsAsync(activityLocalIds)
            })
        }

        // Waits on one or two jobs, depending on the flag.
        jobs.awaitAll()

        if (shouldIncludeInstructions) {
            for (definition in definitions) {
                // Example: instructions with activityLocalId 7, 7 and 9 give the definition for
                // activity 7 the first two; the full list is scanned once per definition.
                val instructionsForDefinition: List<ActivityInstruction> = instructions.filter { definition.activityLocalId == it.activityLocalId }
                definition.setInstructions(instructionsForDefinition)
            }
        }

        // Output order follows the loaded activities; first throws NoSuchElementException if any
        // activity has no definition with a matching activityLocalId.
        return@withContext activities.map { activity ->
            ActivityInfo(activity, definitions.first { definition -> definition.activityLocalId == activity.localId })
        }
    }

    /**
     * Used by flatMap: a null activity short-circuits to a Single of null, so no definition or
     * instruction query runs.
     */
    inner class FindDefinitionAndConstructActivityInfo : Func1<Activity?, rx.Single<ActivityInfo?>> {
        override fun call(activity: Activity?): rx.Single<ActivityInfo?> {
            if (activity == null) {
                return rx.internal.util.ScalarSynchronousSingle.create(null)
            }

            val activityLocalId = activity.localId
            return rx.Single.zip(
                rx.internal.util.ScalarSynchronousSingle.create(activity),
                activityDefinitionRepository.findByActivityLocalId(activityLocalId),
                activityInstructionRepository.findByActivityLocalId(activityLocalId),
                ZipIntoActivityInfo()
            )
        }
    }

    /**
     * Combines zip results by mutating the definition with its instructions; throws
     * NullPointerException when the definition lookup yielded null.
     */
    inner class ZipIntoActivityInfo : Func3<Activity, ActivityDefinition?, List<ActivityInstruction>, ActivityInfo> {
        override fun call(activity: Activity, definition: ActivityDefinition?, instructions: List<ActivityInstruction>): ActivityInfo {
            definition!!.setInstructions(instructions)
            return ActivityInfo(activity, definition)
        }
    }
}
