package velrato.android.common.extensions

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.content.res.ColorStateList
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.Button
import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity
import app.listeners.WindowInsetsListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.UUID

/** These three do nothing for a view that was not found. */
fun View?.visible() {
    this?.visibility = View.VISIBLE
}

fun View?.gone() {
    this?.visibility = View.GONE
}

/** Hidden but still taking its space in the layout. */
fun View?.invisible() {
    this?.visibility = View.INVISIBLE
}

/** Inflates with this group's layout params, without adding the view to it. */
fun ViewGroup.inflateWithDefaults(@LayoutRes layoutId: Int): View =
    LayoutInflater.from(context).inflate(layoutId, this, false)

fun ViewGroup.inflate2(@LayoutRes layoutId: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)

/** Shows the view by fading it in from fully transparent over 200 ms. */
fun View.fadeInWithDefault() {
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(200L).start()
}

fun View.onClick(action: (View) -> Unit) {
    setOnClickListener { action(it) }
}

/** Clicks within intervalMillis of the last handled click are ignored. */
fun View.onClickThrottled(action: (View) -> Unit, intervalMillis: Long) {
    var lastClickMillis = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        if (lastClickMillis == 0L || now - lastClickMillis > intervalMillis) {
            lastClickMillis = now
            action(it)
        }
    }
}

/** Enabled look: white text on the given colour. */
fun Button.enableButton(@ColorInt color: Int) {
    isEnabled = true
    setTextColor(Color.WHITE)
    backgroundTintList = ColorStateList.valueOf(color)
}

/** Disabled look: grey, and clicks do nothing. */
fun Button.disableButton() {
    isEnabled = false
    setTextColor(Color.WHITE)
    backgroundTintList = ColorStateList.valueOf(Color.LTGRAY)
}

/** Rounds to the nearest pixel, e.g. 48 dp at density 2.625 is 126 px. */
fun Int.toPx(context: Context): Int =
    (this * context.resources.displayMetrics.density + 0.5f).toInt()

/** 0 on devices with a permanent menu key or without the platform dimension. */
fun Context.navigationBarHeight(): Int {
    val id = resources.getIdentifier("navigation_bar_height", "dimen", "android")
    return if (!ViewConfiguration.get(this).hasPermanentMenuKey() && id > 0) {
        resources.getDimensionPixelSize(id)
    } else {
        0
    }
}

/**
 * Shows the sheet in the activity that holds view. A failure to show, such as a state-loss error
 * after the activity saved its state, is swallowed so the sheet just doesn't appear.
 */
fun BottomSheetDialogFragment.showBottomSheet(view: View) {
    try {
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        val activity = view.context.findFragmentActivity() ?: return
        show(activity.supportFragmentManager, UUID.randomUUID().toString())
    } catch (e: Throwable) {
    }
}

/**
 * Moves this view up by the bottom inset that [insetsView] receives, once, e.g. a button over a
 * screen drawn under the navigation bar.
 */
fun View.applyNavigationBarInsets(insetsView: View) =
    insetsView.setOnApplyWindowInsetsListener(WindowInsetsListener(this, 3))

internal tailrec fun Context.findFragmentActivity(): FragmentActivity? = when (this) {
    is FragmentActivity -> this
    is ContextWrapper -> baseContext.findFragmentActivity()
    else -> null
}
