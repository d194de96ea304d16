/*
 * Draws one account settings row as a vertical layout: the title comes from android:text and a
 * subtitle shows the current value. Callers update both texts and switch the row on or off with
 * enable and disable, which also set its opacity.
 */
package velrato.android.virtuagym.presentation.screen.settings.profile.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * A row of the account settings: its title (android:text in the layout) over the current value.
 * A disabled row is dimmed and takes no clicks.
 */
class AccountSettingsItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val titleView: TextView
    private val subtitleView: TextView

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.view_account_settings_item, this)
        titleView = findViewById(R.id.account_settings_item_title)
        subtitleView = findViewById(R.id.account_settings_item_subtitle)
        // Only android:text is requested, so index 0 is that attribute. Without it the title stays
        // empty, and recycle hands the array back.
        val attributes = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        titleView.text = attributes.getText(0)
        attributes.recycle()
        isClickable = true
        isFocusable = true
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setSubtitle(subtitle: String) {
        subtitleView.text = subtitle
        // An empty value hides the subtitle so the title stands alone.
        subtitleView.visibility = if (subtitle.isEmpty()) View.GONE else View.VISIBLE
    }

    fun enable() {
        isEnabled = true
        alpha = 1f
    }

    fun disable() {
        isEnabled = false
        alpha = DISABLED_ALPHA
    }

    companion object {
        private const val DISABLED_ALPHA = 0.4f
    }
}
