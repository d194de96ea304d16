/*
 * Carries what the activity browser returns: edit data for one activity, a selection of several
 * activity definitions, or an analytics event for an add action. The type getter picks which case
 * applies from whichever field is set. The nested classes are Serializable too, so that the whole
 * result can be serialized.
 */
package velrato.android.ui.activity.presentation.screen.activity.browser.view

import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import java.io.Serializable

class ActivityBrowserResult(
    val editableData: ActivityEditableData? = null,
    val selection: Selection? = null,
    val addActionEvent: AddActionEvent? = null
) : Serializable {

    /**
     * Recomputed on each read, and editableData wins over selection. For example, edit data with
     * two mass-assign targets gives SINGLE_ACTIVITY_MASS_ASSIGN, and edit data with none gives
     * SINGLE_ACTIVITY.
     */
    val type: Type
        get() = when {
            editableData != null -> when {
                editableData.flowConfig.massAssignTargets.isEmpty() -> Type.SINGLE_ACTIVITY
                else -> Type.SINGLE_ACTIVITY_MASS_ASSIGN
            }
            // If neither editableData nor selection is set, reading type throws, even when
            // addActionEvent is present.
            selection == null -> throw Exception("Provide either editableData or selectedActivities")
            else -> Type.MULTI_SELECT
        }

    enum class Type {
        SINGLE_ACTIVITY,
        MULTI_SELECT,
        SINGLE_ACTIVITY_MASS_ASSIGN,
    }

    class Selection(
        val flowConfig: ActivityFlowConfig,
        val activityDefinitionRemoteIds: List<Long>,
    ) : Serializable

    class AddActionEvent(
        val event: AnalyticsEvent,
        val parameters: AnalyticsParameterBuilder,
    ) : Serializable
}
