/*
 * Declares a vertical LinearLayout for editing strength sets that holds the activity's editable
 * data, an optional listener and a default index of zero.
 */
package velrato.android.ui.activity.presentation.screen.activity.editor.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData

class ActivityEditorStrengthView(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs) {

    /**
     * This must be assigned before it is first read, or the read throws.
     */
    lateinit var editableData: ActivityEditableData
    var listener: Listener? = null

    init {
        orientation = VERTICAL
    }

    interface Listener : StrengthSetRowView.Listener

    companion object {
        const val defaultIndex = 0
    }
}
