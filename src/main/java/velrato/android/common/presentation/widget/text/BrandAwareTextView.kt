package velrato.android.common.presentation.widget.text

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.extensions.getUsePrimaryColor
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

/** Text in the club's accent colour (primary with usePrimaryColor). */
class BrandAwareTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var primaryColor: PrimaryColor

    init {
        val usePrimary = getUsePrimaryColor(attrs, context)
        if (!isInEditMode) {
            CommonInjector.getViewComponent(this).inject(this)
            setTextColor(if (usePrimary) primaryColor.get() else accentColor.get())
        }
    }
}
