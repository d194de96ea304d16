package velrato.android.common.injection.module

import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.branding.PrimaryDarkColor

/** The app's brand colours, each read when asked for, so a club switch shows at once. */
class BrandingModule(
    val accentColor: AccentColor,
    val primaryColor: PrimaryColor,
    val primaryDarkColor: PrimaryDarkColor
)
