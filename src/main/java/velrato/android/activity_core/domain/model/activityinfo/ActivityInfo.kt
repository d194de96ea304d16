package velrato.android.activity_core.domain.model.activityinfo

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import java.io.Serializable

/**
 * An activity together with its definition. The activity is null when only the definition is
 * shown (for example the header of a player page).
 */
class ActivityInfo(
    var activity: Activity?,
    var definition: ActivityDefinition
) : Serializable {

    val activityDefinition: ActivityDefinition
        get() = definition

    val activityId: Long?
        get() = activity?.localId

    val name: String
        get() = definition.name

    /** The definition's backend id. */
    val remoteId: Long
        get() = definition.remoteId

    /** The user who made the definition; 0 for the app's own definitions. */
    val ownerUserId: Long
        get() = definition.userId
}
