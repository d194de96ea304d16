/*
 * Collects the user's height on an onboarding screen, either in centimetres or in feet plus
 * inches, switched by two chips. The injected UserDetails seeds currentHeight, cmValue and
 * totalInches in onViewCreated, which must run before onResume reads them. Text watchers added in
 * onResume turn each edit into both units and write the fields back through setTextSilently, whose
 * ignoreTextChanges flag keeps the watchers from reacting to those writes. onNextClicked detaches
 * the watchers, records whether the unit changed, stores currentHeight in UserDetails and notifies
 * the listener.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.height.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Height
import velrato.android.common.data.unit.HeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.LengthConverter
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setOnDoneListener
import velrato.android.common.extensions.setOnNextListener
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.keyboard.SoftKeyboardController
import velrato.android.common.presentation.screen.breadcrumbfragment.BreadCrumbFragment
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.chip.BrandAwareOutlinedChip
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

import javax.inject.Inject

class HeightIntakeFragment : BreadCrumbFragment() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var softKeyboardController: SoftKeyboardController

    /**
     * Value and unit of the input shown last, rebuilt by updateCmInput or updateImperialInputs. It
     * is lateinit, so any read before onViewCreated assigns it throws.
     */
    private lateinit var currentHeight: Height
    /**
     * cmValue and totalInches hold the same height in both units. The unit not being edited comes
     * from a conversion cut to a whole number by toInt.
     */
    private var cmValue = 0
    private var totalInches = 0
    /**
     * True only inside setTextSilently. Every watcher skips its work while it is set, so text
     * written by code does not start another conversion.
     */
    private var ignoreTextChanges = false
    /**
     * The watchers are kept so that onResume and onNextClicked can remove the exact instances that
     * were added.
     */
    private var cmTextWatcher: TextWatcher? = null
    private var inchTextWatcher: TextWatcher? = null
    private var feetTextWatcher: TextWatcher? = null

    override fun getAnalyticsScreen(): AnalyticsScreen {
        return AnalyticsScreen.INTAKE_HEIGHT
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection has to come before userDetails is read below.
        Injector.getFragmentComponent(this).inject(this)

        setTitle(R.string.intake_height_title)
        setContentView(View.inflate(context, R.layout.fragment_intake_height, null))
        requireView().findViewById<BrandAwareOutlinedChip>(R.id.height_metric_chip).setChipText(resources.getString(R.string.cm))
        requireView().findViewById<BrandAwareOutlinedChip>(R.id.height_imperial_chip).setChipText(resources.getString(R.string.inch))

        currentHeight = userDetails.height
        cmValue = userDetails.lengthCm
        totalInches = userDetails.lengthInches

        requireView().findViewById<BrandAwareOutlinedChip>(R.id.height_metric_chip).setOnClickListener { showMetricInput() }
        requireView().findViewById<BrandAwareOutlinedChip>(R.id.height_imperial_chip).setOnClickListener { showImperialInput() }

        // The IME "next" action on the feet field moves focus to the inch field.
        requireView().findViewById<TextView>(R.id.feet_input).setOnNextListener {
            focusAndShowKeyboard(requireView().findViewById(R.id.inch_input))
        }

        // The "done" action on either final field simulates a tap on the next button.
        requireView().findViewById<TextView>(R.id.inch_input).setOnDoneListener {
            nextButton.callOnClick()
        }

        requireView().findViewById<TextView>(R.id.cm_input).setOnDoneListener {
            nextButton.callOnClick()
        }
    }

    override fun onResume() {
        super.onResume()

        // Each show method also rewrites its fields from the stored values and focuses the first
        // field.
        if (currentHeight.unit == HeightUnit.INCH) {
            showImperialInput()
            updateImperialInputs()
        } else {
            showMetricInput()
            updateCmInput()
        }

        // Any unit other than CM focuses the feet field.
        if (currentHeight.unit == HeightUnit.CM) {
            getView()?.findViewById<AppCompatEditText>(R.id.cm_input)?.let {
                focusAndShowKeyboard(it)
            }
        } else {
            getView()?.findViewById<AppCompatEditText>(R.id.feet_input)?.let {
                focusAndShowKeyboard(it)
            }
        }

        // onResume runs each time the fragment returns to the foreground. Removing the old watcher
        // first stops a second copy from stacking on the same field.
        cmTextWatcher?.let {
            getView()?.findViewById<EditText>(R.id.cm_input)?.removeTextChangedListener(it)
        }
        cmTextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Unused
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Unused
            }

            override fun afterTextChanged(s: Editable?) {
                // Empty or non-numeric text makes toInt throw. The catch below then keeps the last
                // valid values.
                if (!ignoreTextChanges && s != null) {
                    try {
                        cmValue = s.toString().toInt()
                        // Only an upper bound is enforced. Typing 300 stores 250 and writes "250"
                        // back into the field.
                        if (cmValue > MAX_METRIC) {
                            cmValue = MAX_METRIC
                        }
                        totalInches = LengthConverter.cmToInches(cmValue).toInt()
                        updateCmInput()
                    } catch (e: NumberFormatException) {
                        // Input that isn't a number is ignored.
                    }
                }
            }
        }.also {
            requireView().findViewById<TextView>(R.id.cm_input).addTextChangedListener(it)
        }

        inchTextWatcher?.let {
            getView()?.findViewById<EditText>(R.id.inch_input)?.removeTextChangedListener(it)
        }
        inchTextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Unused
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Unused
            }

            override fun afterTextChanged(s: Editable?) {
                if (!ignoreTextChanges && s != null) {
                    try {
                        // Both fields are needed to get a total, so an empty feet field makes this
                        // throw and the edit is ignored.
                        val feetValue = getView()!!.findViewById<AppCompatEditText>(R.id.feet_input).editableText.toString().toInt()
                        val inchValue = s.toString().toInt()
                        // Example: 5 feet and 14 inches give 74 inches. updateImperialInputs then
                        // writes them back as 6 and 2.
                        totalInches = inchValue + (feetValue * 12)
                        // Capping at 95 makes the fields show 7 and 11.
                        if (totalInches > MAX_IMPERIAL) {
                            totalInches = MAX_IMPERIAL
                        }
                        cmValue = LengthConverter.inchesToCm(totalInches).toInt()
                        updateImperialInputs()
                    } catch (e: NumberFormatException) {
                        // Input that isn't a number is ignored.
                    }
                }
            }
        }.also {
            requireView().findViewById<TextView>(R.id.inch_input).addTextChangedListener(it)
        }

        feetTextWatcher?.let {
            getView()?.findViewById<EditText>(R.id.feet_input)?.removeTextChangedListener(it)
        }
        feetTextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Unused
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Unused
            }

            override fun afterTextChanged(s: Editable?) {
                if (!ignoreTextChanges && s != null) {
                    try {
                        // Mirrors the inch watcher, reading the inch field and taking the edited
                        // text as feet.
                        val inchValue = getView()!!.findViewById<AppCompatEditText>(R.id.inch_input).editableText.toString().toInt()
                        val feetValue = s.toString().toInt()
                        totalInches = inchValue + (feetValue * 12)
                        if (totalInches > MAX_IMPERIAL) {
                            totalInches = MAX_IMPERIAL
                        }
                        cmValue = LengthConverter.inchesToCm(totalInches).toInt()
                        updateImperialInputs()
                    } catch (e: NumberFormatException) {
                        // Input that isn't a number is ignored.
                    }
                }
            }
        }.also {
            requireView().findViewById<TextView>(R.id.feet_input).addTextChangedListener(it)
        }

        // A screen view is logged on every resume, not only the first.
        firebaseAnalyticsInteractor.logScreenView(AnalyticsScreen.INTAKE_HEIGHT)
    }

    override fun onNextClicked() {
        // Once the watchers are detached, later edits can no longer change currentHeight after it
        // has been saved.
        getView()?.findViewById<EditText>(R.id.inch_input)?.removeTextChangedListener(inchTextWatcher)
        getView()?.findViewById<EditText>(R.id.feet_input)?.removeTextChangedListener(feetTextWatcher)
        getView()?.findViewById<EditText>(R.id.cm_input)?.removeTextChangedListener(cmTextWatcher)

        // This comparison must run before setHeight replaces the stored height. Otherwise both
        // sides would hold the same unit.
        VelratoAppBase.prefs.putBoolean("intake_height_unit_changed", currentHeight.unit != userDetails.height.unit)
        userDetails.setHeight(currentHeight)
        userDetails.updateLastModified()
        listener?.onFinishClicked()
    }

    fun updateCmInput() {
        currentHeight = Height(cmValue, HeightUnit.CM)
        setTextSilently(requireView().findViewById<AppCompatEditText>(R.id.cm_input), cmValue.toString())
    }

    fun updateImperialInputs() {
        currentHeight = Height(totalInches, HeightUnit.INCH)
        // Splits the total into whole feet and leftover inches, so 74 becomes 6 and 2.
        val feetValue = currentHeight.value.toInt() / 12
        val inchValue = currentHeight.value.toInt() % 12

        setTextSilently(requireView().findViewById<AppCompatEditText>(R.id.inch_input), Integer.toString(inchValue))
        setTextSilently(requireView().findViewById<AppCompatEditText>(R.id.feet_input), Integer.toString(feetValue))
    }

    fun setTextSilently(editText: AppCompatEditText, text: String) {
        // TextWatcher callbacks run synchronously inside replace. That is why the flag is set
        // around the call and cleared right after it.
        ignoreTextChanges = true
        val editable = editText.editableText
        // Replacing the whole range rewrites the text in the field's existing Editable.
        editable.replace(0, editable.length, text)
        ignoreTextChanges = false
    }

    fun focusAndShowKeyboard(editText: AppCompatEditText) {
        editText.requestFocus()
        // With the content selected, the first keystroke replaces the shown value.
        editText.selectAll()
        softKeyboardController.showKeyboard(editText)
    }

    fun showImperialInput() {
        // Switching units rebuilds currentHeight from totalInches with the INCH unit. This is how
        // a unit change reaches onNextClicked.
        updateImperialInputs()
        requireView().findViewById<View>(R.id.imperial_input_container).setVisible()
        requireView().findViewById<View>(R.id.metric_input_container).setGone()
        requireView().findViewById<BrandAwareOutlinedChip>(R.id.height_imperial_chip).select()
        requireView().findViewById<BrandAwareOutlinedChip>(R.id.height_metric_chip).deselect()

        getView()?.findViewById<AppCompatEditText>(R.id.feet_input)?.let {
            focusAndShowKeyboard(it)
        }
    }

    fun showMetricInput() {
        // Rebuilds currentHeight from cmValue with the CM unit before the metric fields are shown.
        updateCmInput()
        requireView().findViewById<View>(R.id.metric_input_container).setVisible()
        requireView().findViewById<View>(R.id.imperial_input_container).setGone()
        requireView().findViewById<BrandAwareOutlinedChip>(R.id.height_metric_chip).select()
        requireView().findViewById<BrandAwareOutlinedChip>(R.id.height_imperial_chip).deselect()

        getView()?.findViewById<AppCompatEditText>(R.id.cm_input)?.let {
            focusAndShowKeyboard(it)
        }
    }

    /**
     * Going back needs no cleanup or saving on this screen, so the override is empty.
     */
    override fun onPreviousClicked() {}

    companion object {
        // Upper bounds for the height inputs, in cm and in inches
        const val MAX_METRIC = 250
        const val MAX_IMPERIAL = 95
    }
}
