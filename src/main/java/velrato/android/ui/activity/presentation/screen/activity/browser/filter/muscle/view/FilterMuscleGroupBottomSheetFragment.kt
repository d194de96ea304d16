package velrato.android.ui.activity.presentation.screen.activity.browser.filter.muscle.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.launch
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * Bottom sheet to pick one muscle group to filter activities on, or all of them. setup() must be
 * called before the sheet is shown, or it closes itself.
 */
class FilterMuscleGroupBottomSheetFragment : BottomSheetDialogFragment() {

    interface Listener {
        /** Both are null when all muscle groups were picked. */
        fun onMuscleGroupSelected(id: String?, muscleName: String?)
    }

    @Inject
    lateinit var definitionRepository: ActivityDefinitionRepository

    private var selectedMuscleGroupId: String? = null
    private var listener: Listener? = null

    fun setup(selectedMuscleGroupId: String?, listener: Listener) {
        this.selectedMuscleGroupId = selectedMuscleGroupId
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_filter_muscle_group, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is not restored after recreation, so there is nothing to report to.
        if (listener == null) {
            dismissAllowingStateLoss()
            return
        }
        InjectorActivityUI.get(this).inject(this)

        val options = view.findViewById<LinearLayout>(R.id.muscle_group_options)
        addOption(options, null, getString(R.string.activitysearch_filter_musclegroups_all))
        viewLifecycleOwner.lifecycleScope.launch {
            definitionRepository.findMuscleGroups().forEach { (id, name) -> addOption(options, id, name) }
        }
    }

    private fun addOption(options: LinearLayout, id: String?, name: String) {
        val option = RadioButton(requireContext())
        option.text = name
        option.isChecked = id == selectedMuscleGroupId
        option.setOnClickListener {
            listener?.onMuscleGroupSelected(id, if (id == null) null else name)
            dismissAllowingStateLoss()
        }
        options.addView(option)
    }
}
