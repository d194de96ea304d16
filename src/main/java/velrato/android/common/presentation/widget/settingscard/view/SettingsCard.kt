/*
 * A card that rebuilds its setting rows from a list of SettingsCardItem values. setItems clears
 * the container and inflates one row per item, showing each title. An input item also gets a
 * numeric field seeded with its initial value, a range text watcher wired to its callback, and a
 * tap handler that focuses the field and opens the keyboard. The keyboard controller is injected
 * in init, before any row exists to be tapped.
 */
package velrato.android.common.presentation.widget.settingscard.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import velrato.android.common.extensions.addInRangeTextWatcher
import velrato.android.common.extensions.disableTextSelection
import velrato.android.common.extensions.inflateWithDefaults
import velrato.android.common.extensions.setOnDebouncedClick
import velrato.android.common.extensions.setVisible
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.keyboard.SoftKeyboardController
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import app.view.ViewFadeInHelper
import javax.inject.Inject

class SettingsCard(context: Context, attrs: AttributeSet) : CardView(context, attrs) {
    sealed interface SettingsCardItem {
        val title: String
    }

    /**
     * A row holding an editable integer. minValue and maxValue may be null; they are passed
     * unchanged to the text watcher together with onValueChanged.
     */
    class SettingsCardInputItem(
            override val title: String,
            val initialValue: Int,
            val minValue: Int?,
            val maxValue: Int?,
            val onValueChanged: ((value: Int) -> Unit),
    ) : SettingsCardItem

    /**
     * Read by ValueInputClickListener, and it stays uninitialized until the inject call in init
     * runs.
     */
    @Inject
    lateinit var softKeyboardController: SoftKeyboardController


    init {
        LayoutInflater.from(context).inflate(R.layout.widget_settings_card, this)

        // Elevation and corner radius come from dimension resources, read as whole pixels.
        setElevation(context.resources.getDimensionPixelSize(R.dimen.card_elevation).toFloat())
        radius = context.resources.getDimensionPixelSize(R.dimen.items_corner_radius).toFloat()

        CommonInjector.getViewComponent(this).inject(this)

        // Leaves the container empty until items are given.
        setItems(emptyList())
    }

    fun setItems(items: List<SettingsCardItem>) {
        val itemsContainer = findViewById<LinearLayout>(R.id.card_items)
        // Each call replaces the previous rows, so passing the same list twice does not duplicate
        // them.
        itemsContainer.removeAllViews()
        items.forEachIndexed { index, item ->
            val cardItem = inflateWithDefaults(R.layout.widget_settings_card_item)
            cardItem.findViewById<TextView>(androidx.work.R.id.title).text = item.title
            if (item is SettingsCardInputItem) {

                val cardItemValueInput: AppCompatEditText = cardItem.findViewById(R.id.value_input)
                val valueInputField: ConstraintLayout = cardItem.findViewById(R.id.value_input_field)
                valueInputField.setVisible()
                cardItemValueInput.setText(item.initialValue.toString())

                cardItemValueInput.disableTextSelection()
                cardItemValueInput.addInRangeTextWatcher(
                        item.minValue,
                        item.maxValue,
                        item.onValueChanged,
                )

                // One listener instance serves both the input background and the whole row, so
                // tapping either has the same effect.
                val changeValuePopup = ValueInputClickListener(cardItemValueInput, this)
                cardItem.findViewById<ImageView>(R.id.value_input_background).setOnDebouncedClick(changeValuePopup)
                cardItem.setOnDebouncedClick(changeValuePopup)
            }

            if (index > 0) { // The first element doesn't need a top divider
                ViewFadeInHelper.fadeInById(cardItem, R.id.divider, "cardItem.divider")
            }
            itemsContainer.addView(cardItem)
        }
    }
}
