/*
 * Builds everything the activity detail screen needs for one activity. It either loads a stored
 * activity or creates a new one, then loads its definition and the definition's instructions. From
 * these it produces editable data and a list of equipment items. All repository calls are awaited
 * on the IO dispatcher in a fixed order: activity, definition, instructions, then equipment
 * mapping. A null result means the local activity could not be found.
 */
package velrato.android.ui.activity.presentation.screen.activity.detail.model

import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.db.activityinstruction.ActivityInstructionRepository
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activitydefinition.ActivityEquipmentMapper
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.extensions.await
import velrato.android.logging.Logger
import velrato.android.ui.activity.presentation.screen.activity.detail.view.ActivityDetailEquipmentItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject

/**
 * The collaborators arrive by field injection, so createActivityData must not run before injection
 * has filled every lateinit field. Otherwise the first access throws.
 */
class ActivityDetailInteractor @Inject constructor() {

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var definitionRepository: ActivityDefinitionRepository

    @Inject
    lateinit var instructionRepository: ActivityInstructionRepository

    @Inject
    lateinit var equipmentMapper: ActivityEquipmentMapper

    @Inject
    lateinit var activityFactory: ActivityFactory

    /**
     * Holds the three outputs together, so the caller gets the editable data, the definition with
     * its instructions attached, and the equipment list in one value.
     */
    class Result(
        val activityEditableData: ActivityEditableData,
        val activityDefinition: ActivityDefinition,
        val equipmentItems: List<ActivityDetailEquipmentItem>,
    )

    suspend fun createActivityData(
        activityLocalId: Long,
        activityDefinitionRemoteId: Long,
        flowConfig: ActivityFlowConfig,
    ): Result? {
        /**
         * Every await below suspends on the IO dispatcher, so the caller's thread is not blocked
         * by database work.
         */
        return withContext(Dispatchers.IO) {
            // Without a stored local activity a new one is created for the selected day
            val activity = when {
                // Any id of zero or below counts as having no stored activity. The new activity is
                // stamped with Timestamp.now(), and the !! throws if the factory yields null.
                activityLocalId <= 0L -> activityFactory
                    .createNewForDayRx(
                        activityDefinitionRemoteId,
                        Timestamp.now(),
                        true,
                    )
                    .map { it.activity }
                    .await()!!

                else -> activityRepository
                    .findByLocalId(activityLocalId)
                    .await()
            }

            // Only the repository branch can reach this check, because the factory branch already
            // fails on null. A missing selected day is logged as 0 millis.
            if (activity == null) {
                Logger.d("Activity Local Id : $activityLocalId")
                Logger.d("Activity Definition Remote Id : $activityDefinitionRemoteId")
                Logger.d("Selected day : ${flowConfig.selectedDay?.getMillis() ?: 0} millis")
                Logger.error("Local Activity is missing")
                return@withContext null
            }
            val activityDefinition = definitionRepository
                .findByRemoteId(activityDefinitionRemoteId)
                .await()

            val instructions = instructionRepository
                .findByDefinitionRemoteId(activityDefinitionRemoteId)
                .await()

            // The !! throws if no definition exists for the remote id. Instructions are attached
            // here, before the editable data and the Result are built from this definition.
            activityDefinition!!.setInstructions(instructions)

            val activityDefinitionInfo = ActivityEditableData.DefinitionInfo
                .fromActivityDefinition(activityDefinition)

            val activityEditableData = ActivityEditableData.create(
                flowConfig,
                activity,
                activityDefinitionInfo,
            )

            val equipmentGroupsIds = activityDefinition.equipmentGroupIds
            // Equipment is mapped only when group ids exist. The ids are joined with commas, so
            // [3, 7] becomes "3,7". Null equipment text is passed as an empty string.
            val misEquipments = if (!equipmentGroupsIds.isNullOrEmpty()) {
                equipmentMapper.mapEquipment(
                    activityDefinition.equipment ?: "",
                    equipmentGroupsIds.joinToString(","),
                )
            } else {
                emptyList()
            }

            // Each mapped equipment keeps only its key and name for display.
            val equipmentItems = misEquipments.map { equipment ->
                ActivityDetailEquipmentItem(equipment.key, equipment.name)
            }

            return@withContext Result(activityEditableData, activityDefinition, equipmentItems)
        }
    }
}
