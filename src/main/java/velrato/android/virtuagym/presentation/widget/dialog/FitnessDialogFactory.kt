package velrato.android.virtuagym.presentation.widget.dialog

import android.app.Activity
import android.content.Context
import javax.inject.Inject

/** Gives the fitness screens' own dialogs the screen they are shown on. */
class FitnessDialogFactory @Inject constructor() {

    @Inject lateinit var activity: Activity

    /** The screen the dialogs are created for. */
    val context: Context
        get() = activity
}
