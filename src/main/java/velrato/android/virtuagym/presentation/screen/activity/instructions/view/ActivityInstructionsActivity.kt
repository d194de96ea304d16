/*
 * Shows the title and description of an ActivityDefinition passed in the intent, under a toolbar
 * with a back arrow.
 */
package velrato.android.virtuagym.presentation.screen.activity.instructions.view

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * The instructions of the activity definition passed in "extra_activity_definition": its title and
 * description.
 */
class ActivityInstructionsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activity_instructions)

        // The cast throws when the extra is missing or holds another type.
        val definition = intent.getSerializableExtra("extra_activity_definition") as ActivityDefinition
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        // Set after setSupportActionBar, on the toolbar itself.
        toolbar.title = definition.titleTranslation
        // A null description shows as empty text.
        findViewById<TextView>(R.id.activity_instructions_text).text = definition.description ?: ""
    }
}
