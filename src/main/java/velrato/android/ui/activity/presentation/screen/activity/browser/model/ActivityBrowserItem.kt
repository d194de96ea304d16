package velrato.android.ui.activity.presentation.screen.activity.browser.model

import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem

/** One activity definition found by the activity browser. */
class ActivityBrowserItem(definition: ActivityDefinition) : ActivityListItem(definition)
