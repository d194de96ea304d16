// Stands in for the view properties the kotlinx.android.synthetic plugin makes for layout fragment_intake_weight.
package kotlinx.android.synthetic.main.fragment_intake_weight

import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import velrato.android.virtuagym.presentation.widget.chip.BrandAwareOutlinedChip
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Via requireView these throw without a fragment view; the plugin gives null.
 */
val Fragment.weight_kg_chip: BrandAwareOutlinedChip get() = requireView().findViewById(R.id.weight_kg_chip)
val Fragment.weight_lbs_chip: BrandAwareOutlinedChip get() = requireView().findViewById(R.id.weight_lbs_chip)
val Fragment.weight_input: AppCompatEditText get() = requireView().findViewById(R.id.weight_input)
val Fragment.weight_unit_label: TextView get() = requireView().findViewById(R.id.weight_unit_label)
