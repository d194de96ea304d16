package velrato.android.activity_core.domain.model.activityeditabledata

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ExternalOrigin
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.unit.Timestamp
import java.io.Serializable

/**
 * The values of one activity as the detail and player screens edit them, with the parts of its
 * definition they show. Edits make a copy; the activity is written back when saved.
 */
data class ActivityEditableData(
    val flowConfig: ActivityFlowConfig,
    val activityInfo: ActivityInfo,
    val definitionInfo: DefinitionInfo,
    val sets: List<StrengthSet>,
    val valueConfig: ValueConfig,
    val mode: Mode,
    val externalOriginData: ExternalOriginData,
    val schedule: Schedule,
    val privateNotes: String?,
    val publicNotes: String?
) : Serializable {

    val activity: Activity
        get() = activityInfo.activity!!

    val activityFlowConfig: ActivityFlowConfig
        get() = flowConfig

    val name: String
        get() = definitionInfo.name

    /** The type of the definition this activity was made from. */
    val parentActivityType: Type
        get() = definitionInfo.definition.type

    val description: String?
        get() = definitionInfo.description

    /** Only an activity on a day (not a plan template) can be marked done. */
    val isCompletable: Boolean
        get() = activityInfo.activity?.day != null && !flowConfig.isReadOnly

    class DefinitionInfo(
        val definition: ActivityDefinition,
        val name: String,
        val description: String?
    ) : Serializable {
        companion object {
            fun fromActivityDefinition(definition: ActivityDefinition) =
                DefinitionInfo(definition, definition.name, definition.description)
        }
    }

    /** Which values can be entered for the activity. */
    data class ValueConfig(
        val duration: Boolean,
        val distance: Boolean,
        val sets: Boolean,
        val weights: Boolean
    ) : Serializable {
        fun hasDuration() = duration
        fun hasDistance() = distance
        fun hasSets() = sets
        fun hasWeights() = weights
    }

    /** Strength activities are edited set by set (detailed); the rest as a summary. */
    enum class Mode {
        SIMPLE,
        DETAILED;

        fun isDetailed() = this == DETAILED
    }

    data class ExternalOriginData(
        val externalOrigin: ExternalOrigin?,
        val externalPointsType: String?
    ) : Serializable

    data class Schedule(var date: Timestamp?) : Serializable

    companion object {
        fun create(flowConfig: ActivityFlowConfig, activity: Activity, definitionInfo: DefinitionInfo): ActivityEditableData {
            val definition = definitionInfo.definition
            return ActivityEditableData(
                flowConfig,
                ActivityInfo(activity, definition),
                definitionInfo,
                activity.setList.toList(),
                ValueConfig(
                    duration = definition.isCardio(),
                    distance = definition.isCardio() && definition.usesDistance,
                    sets = definition.isStrength(),
                    weights = definition.isStrength() && definition.usesWeights
                ),
                if (definition.isStrength()) Mode.DETAILED else Mode.SIMPLE,
                ExternalOriginData(activity.externalOrigin, activity.externalDataType),
                Schedule(activity.day ?: flowConfig.selectedDate),
                activity.details,
                activity.planDetailedConfig
            )
        }
    }
}
