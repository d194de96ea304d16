package velrato.android.virtuagym.domain.extensions

import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.chip.Chip

/** Adds one non-clickable chip with the text; a blank text adds nothing. */
fun FlexboxLayout.addChip(text: String?) {
    if (text.isNullOrBlank()) {
        return
    }
    val chip = Chip(context).apply {
        this.text = text
        isClickable = false
        isCheckable = false
    }
    addView(chip, spacedLayoutParams())
}

/** Adds one tag, a chip-like label that only shows the text; a blank text adds nothing. */
fun FlexboxLayout.addTag(text: String?) {
    if (text.isNullOrBlank()) {
        return
    }
    val tag = Chip(context).apply {
        this.text = text
        isClickable = false
        isCheckable = false
        isChipIconVisible = false
        isCloseIconVisible = false
    }
    addView(tag, spacedLayoutParams())
}

/** Adds the name of one club service to the services grid. */
fun FlexboxLayout.addServiceView(name: String) {
    val service = TextView(context).apply {
        text = name
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
    }
    addView(service, spacedLayoutParams())
}

/**
 * The page fragment the pager shows now. A FragmentStateAdapter adds each page to the given
 * fragment manager under the tag "f" and the page's item id.
 */
fun ViewPager2.getCurrentBreadCrumbFragment(fragmentManager: FragmentManager): Fragment? {
    val itemId = adapter?.getItemId(currentItem) ?: return null
    return fragmentManager.findFragmentByTag("f$itemId")
}

private fun FlexboxLayout.spacedLayoutParams(): FlexboxLayout.LayoutParams {
    val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics).toInt()
    return FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
        setMargins(margin, margin, margin, margin)
    }
}
