/*
 * Shows an onboarding step where the user enters body weight and picks kilograms or pounds.
 * onViewCreated fills the screen from userDetails. The unit chips convert the held value between
 * units. A WeightValueTextWatcher attached in onResume keeps currentWeight in step with the typed
 * text. goToNextPage then raises low values to a floor, records whether the unit changed, saves
 * the weight if it differs, and hands control to the listener.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.weight.view

import android.os.Bundle
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.coroutineScope
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.WeightConverter
import velrato.android.common.domain.model.bodymetric.BodyMetricWeightInteractor
import velrato.android.common.extensions.setOnDoneListener
import velrato.android.common.presentation.keyboard.SoftKeyboardController
import velrato.android.common.presentation.screen.breadcrumbfragment.BreadCrumbFragment
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.chip.BrandAwareOutlinedChip
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_intake_weight.*
import kotlinx.coroutines.launch

class WeightIntakeFragment : BreadCrumbFragment() {

    /**
     * Kept so that onResume and goToNextPage can detach the exact watcher instance that was added.
     */
    var weightWatcher: TextWatcher? = null
    /**
     * Read by WeightValueTextWatcher; while it is true, edits made by setWeightText are not
     * parsed.
     */
    var suppressTextChanges: Boolean = false
    lateinit var currentWeightUnit: WeightUnit
    /**
     * Always expressed in currentWeightUnit, and converted whenever the selected unit chip
     * changes.
     */
    var currentWeight: Float = 0F

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var weightConverter: WeightConverter

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var softKeyboardController: SoftKeyboardController

    @Inject
    lateinit var bodyMetricWeightInteractor: BodyMetricWeightInteractor

    companion object {
        const val DEFAULT_PAGE_INDEX = 0
    }

    override fun getAnalyticsScreen(): AnalyticsScreen {
        return AnalyticsScreen.INTAKE_WEIGHT
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Injector.getFragmentComponent(this).inject(this)
        setTitle(R.string.intake_weight_title)
        val contentView = View.inflate(context, R.layout.fragment_intake_weight, null)
        setContentView(contentView)
        weight_kg_chip.setChipText(resources.getString(R.string.weight_unit_metric))
        weight_lbs_chip.setChipText(resources.getString(R.string.weight_unit_imperial))
        currentWeightUnit = userDetails.weight.unit
        currentWeight = userDetails.weight.value

        // The unit was just copied from userDetails, so the switch call finds no unit change and
        // only sets the label and chips, while setWeightText writes the stored value into the
        // field.
        if (currentWeightUnit == WeightUnit.LBS) {
            switchToLbs()
            setWeightText(weight_input, currentWeight.toString())
        } else {
            switchToKg()
            setWeightText(weight_input, currentWeight.toString())
        }

        weight_lbs_chip.setOnClickListener { switchToLbs() }
        weight_kg_chip.setOnClickListener { switchToKg() }
        weight_input.setOnDoneListener { goToNextPage() }
    }

    // Replaces the text while the watcher is told to ignore the change.
    fun setWeightText(textView: AppCompatEditText, weight: String) {
        // The flag must be cleared again after replace, or the watcher would ignore every value
        // typed afterwards.
        suppressTextChanges = true
        val editable = textView.editableText
        editable.replace(0, editable.length, weight)
        suppressTextChanges = false
    }

    fun switchToKg() {
        // Converts only on an actual unit change, so tapping the chip that is already selected
        // leaves the value untouched.
        if (currentWeightUnit == WeightUnit.LBS) {
            currentWeightUnit = WeightUnit.KG
            currentWeight = weightConverter.toKilograms(currentWeight)
            // setText is not suppressed, so an attached watcher parses the converted text back
            // into currentWeight.
            weight_input.setText(currentWeight.toString())
            weight_input.selectAll()
        }
        weight_unit_label.text = resources.getString(R.string.weight_unit_metric)
        weight_lbs_chip.deselect()
        weight_kg_chip.select()
    }

    fun switchToLbs() {
        if (currentWeightUnit == WeightUnit.KG) {
            currentWeightUnit = WeightUnit.LBS
            currentWeight = weightConverter.toPounds(currentWeight)
            weight_input.setText(currentWeight.toString())
            weight_input.selectAll()
        }
        weight_unit_label.text = resources.getString(R.string.weight_unit_imperial)
        weight_lbs_chip.select()
        weight_kg_chip.deselect()
    }

    override fun onExit() {

    }

    override fun goToNextPage() {
        // Detached first so that later edits to the field no longer change currentWeight; onResume
        // attaches a new watcher.
        weight_input?.removeTextChangedListener(weightWatcher)
        softKeyboardController.hideKeyboard(weight_input.windowToken)
        // Values below 20 are raised to 20 in the current unit; for example, 12.5 kg becomes 20
        // kg, while 35 lbs stays 35 lbs.
        val currentValue = Math.max(currentWeight, 20F)
        val changedWeight = Weight(currentValue, currentWeightUnit)
        // Compared with the stored unit before userDetails is updated in the coroutine below.
        val weightUnitChanged = currentWeightUnit != userDetails.weight.unit
        VelratoAppBase.prefs.putBoolean("intake_weight_unit_changed", weightUnitChanged)
        // Saving runs only when the new weight differs from what userDetails holds, and the
        // listener call below does not wait for this coroutine.
        lifecycle.coroutineScope.launch {
            if (userDetails.weight != changedWeight) {
                userDetails.weight = changedWeight
                bodyMetricWeightInteractor.saveWeight(changedWeight)
            }
        }
        listener?.onFinishClicked()
    }

    override fun onResume() {
        super.onResume()
        weight_input.requestFocus()
        weight_input.selectAll()
        softKeyboardController.showKeyboard(weight_input as View)
        // Removing any earlier watcher stops repeated onResume calls from attaching several
        // watchers at once.
        weightWatcher?.let { weight_input.removeTextChangedListener(it) }
        weightWatcher = WeightValueTextWatcher(this)
        weight_input.addTextChangedListener(weightWatcher)
        analyticsInteractor.trackScreen(AnalyticsScreen.INTAKE_WEIGHT)
    }
}
