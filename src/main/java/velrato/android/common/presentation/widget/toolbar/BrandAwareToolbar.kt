package velrato.android.common.presentation.widget.toolbar

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

/** Toolbar on the club's primary colour with white title text. */
class BrandAwareToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : Toolbar(context, attrs) {

    @Inject lateinit var primaryColor: PrimaryColor

    init {
        if (!isInEditMode) {
            CommonInjector.getViewComponent(this).inject(this)
            setBackgroundColor(primaryColor.get())
            setTitleTextColor(Color.WHITE)
            setSubtitleTextColor(Color.WHITE)
        }
    }
}
