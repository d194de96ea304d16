package velrato.android.virtuagym.presentation.widget.settings

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * A row of the settings screen: its title (the layout's android:text), an optional subtitle and
 * error line, and the icon at its end, which a progress indicator can replace.
 */
class SettingsNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    val navigationIcon: ImageView

    private val titleView: TextView
    private val subtitleView: TextView
    private val errorView: TextView
    private val progressView: ProgressBar

    init {
        LayoutInflater.from(context).inflate(R.layout.view_settings_navigation, this, true)
        orientation = HORIZONTAL
        navigationIcon = findViewById(R.id.navigation_icon)
        titleView = findViewById(R.id.title_view)
        subtitleView = findViewById(R.id.subtitle_view)
        errorView = findViewById(R.id.error_message)
        progressView = findViewById(R.id.progress)
        val attributes = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        titleView.text = attributes.getText(0)
        attributes.recycle()
    }

    /** An empty subtitle hides the line. */
    var subtitle: String
        get() = subtitleView.text.toString()
        set(value) {
            subtitleView.text = value
            if (value.isEmpty()) subtitleView.setGone() else subtitleView.setVisible()
        }

    /** A null or empty message hides the line. */
    var errorMessage: String?
        get() = errorView.text?.toString()
        set(value) {
            errorView.text = value
            if (value.isNullOrEmpty()) errorView.setGone() else errorView.setVisible()
        }

    fun showProgress() {
        navigationIcon.setGone()
        progressView.setVisible()
    }

    fun hideProgress() {
        progressView.setGone()
        navigationIcon.setVisible()
    }
}
