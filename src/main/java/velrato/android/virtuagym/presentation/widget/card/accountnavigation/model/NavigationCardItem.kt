package velrato.android.virtuagym.presentation.widget.card.accountnavigation.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * One row of a navigation card. A resource title wins over a literal one; [type] tells the
 * card's click handler which action the row stands for.
 */
data class NavigationCardItem(
    @DrawableRes val imageResId: Int,
    @StringRes val titleResId: Int? = null,
    val title: String? = null,
    @StringRes val subtitleResId: Int? = null,
    val subtitle: String? = null,
    val type: String
)
