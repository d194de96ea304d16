/*
 * Android view, text, resource and window-inset extension helpers used by UI code. Most functions
 * wrap one platform call or attach a listener object, so the behavior of ClickGuardListener,
 * RepeatListener, WindowInsetsListener and FadeRunnable lives in those classes. Attribute reading
 * goes through getStyleable, which recycles the TypedArray after its block runs. Toolbar elevation
 * during scrolling comes from updateElevation, which attachScrollElevation feeds with a running
 * scroll total. The dp-to-pixel helpers round by adding 0.5 before truncating.
 */
@file:JvmName("UIExtensionsUtils")

package velrato.android.common.extensions

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Html
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ActionMode
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.IntRange
import androidx.annotation.PluralsRes
import androidx.annotation.StyleableRes
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import buttons.ButtonLayoutRunnable
import app.callback.TaggedCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import counter.SecondsCounterClickListener
import velrato.android.common.presentation.keyboard.SimpleEditorActionListener
import velrato.android.common.presentation.widget.button.RepeatListener
import velrato.android.logging.Logger
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import app.dispatch.DispatchRunnable
import java.util.UUID
import app.listeners.ClickGuardListener
import app.listeners.EditorActionListener
import app.listeners.FadeRunnable
import app.listeners.KeyEventListener
import app.listeners.WindowInsetsListener

/**
 * Reads index 0 of the UsePrimaryColor styleable. It returns false when the AttributeSet is null,
 * because getStyleable then skips the block.
 */
fun getUsePrimaryColor(attributes: AttributeSet?, context: Context): Boolean {
    var usePrimaryColor = false
    attributes.getStyleable(context, velrato.android.features.common.R.styleable.UsePrimaryColor) {
        usePrimaryColor = getBoolean(0, false)
    }
    return usePrimaryColor
}

fun View.setGone() =
    this.setVisibility(View.GONE)

fun View.hideKeyboard() {
    val service = context.getSystemService(Context.INPUT_METHOD_SERVICE)
    val inputMethodManager = service as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
}

fun View.postToParent() {
    // The view must be attached: a null parent makes this cast throw.
    val parent = parent as View
    parent.post(DispatchRunnable(this, parent))
}

/**
 * attachToRoot defaults to false, so the parent only supplies layout params and the caller must
 * add the returned view itself.
 */
inline fun ViewGroup.inflate(layoutId: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)

fun View.setInvisible() =
    this.setVisibility(View.INVISIBLE)

fun NestedScrollView.attachScrollListener(toolbar: View) {
    setOnScrollChangeListener(TaggedCallback(toolbar, this))
}

fun RecyclerView.attachScrollElevation(toolbar: View) {
    // scrollY is a running sum of dy deltas held by the listener. It only matches the real offset
    // if the listener is added before any scrolling happens.
    var scrollY = 0
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            scrollY += dy
            updateElevation(toolbar, scrollY, recyclerView.context)
        }
    })
}

/**
 * Both listeners wrap the same onEnter. Any editor-action or key listener set earlier on this
 * field is replaced.
 */
fun EditText.setOnEnterListener(onEnter: () -> Unit) {
    setOnEditorActionListener(EditorActionListener(onEnter))
    setOnKeyListener(KeyEventListener(onEnter))
}

/**
 * Null, empty or a bare "#" return defaultColor without parsing. Any parse failure is logged and
 * also yields defaultColor; for example, "#12" is rejected by Color.parseColor.
 */
fun String?.parseColorOrDefault(defaultColor: Int): Int =
    if (!isNullOrEmpty() && this != "#") {
        try {
            Color.parseColor(this)
        } catch (e: Exception) {
            Logger.log("Invalid color for parsing hexColor code color given: $this")
            defaultColor
        }
    } else {
        defaultColor
    }

/**
 * Both branches use SRC_IN, so the color replaces the drawable's pixels while keeping its shape.
 * API 29+ takes the BlendModeColorFilter path; older versions take the PorterDuff overload.
 */
fun Drawable.tintDrawable(@ColorInt color: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        colorFilter = BlendModeColorFilter(color, BlendMode.SRC_IN)
    } else {
        setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }
}

fun MaterialButton.runAfterLayout() {
    post(ButtonLayoutRunnable(this))
}

fun MaterialButton.postButtonSize(pixel: Int?) {
    this.post(DispatchRunnable(this, pixel))
}

@Suppress("DEPRECATION")
fun TextView.setHtmlText(textWithHtml: String) {
    // FROM_HTML_MODE_COMPACT needs API 24. Earlier versions fall back to the deprecated
    // one-argument fromHtml.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        text = Html.fromHtml(
            textWithHtml,
            Html.FROM_HTML_MODE_COMPACT
        )
    } else {
        text = Html.fromHtml(textWithHtml)
    }
}

/**
 * Passes a fixed interval value of 500 to ClickGuardListener and replaces any existing click
 * listener.
 */
fun View.setOnDebouncedClick(listener: (View) -> Unit) =
    this.setOnClickListenerWithInterval(listener, 500)

fun View.setOnClickListenerWithInterval(listener: (View) -> Unit, interval: Int) =
    setOnClickListener(ClickGuardListener(this, interval, listener))

/**
 * Installs a touch listener, replacing any existing one. The callback is wrapped in
 * SecondsCounterClickListener, and the intervals and consume flag are passed to RepeatListener
 * unchanged.
 */
fun View.setOnRepeatListener(
    listener: (View) -> Unit,
    initialInterval: Int = 500,
    normalInterval: Int = 200,
    eventWillBeConsumed: Boolean = false
) =
    setOnTouchListener(
        RepeatListener(
            initialInterval,
            normalInterval,
            SecondsCounterClickListener(listener),
            eventWillBeConsumed
        )
    )

/**
 * Typeface.create derives a variant of the current typeface with the given style constant, such as
 * Typeface.BOLD.
 */
fun TextView.setTextStyle(style: Int) =
    setTypeface(Typeface.create(typeface, style))

fun View.setVisible() =
    this.setVisibility(View.VISIBLE)

/**
 * Any failure, including a context with no FragmentActivity behind it or a state-loss error from
 * show, is swallowed so the sheet just doesn't appear.
 */
internal fun BottomSheetDialogFragment.showAsBottomSheet(view: View) {
    try {
        // Haptic feedback runs before the activity lookup, so it still happens when no sheet is
        // shown.
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        val activity = view.context.findFragmentActivity() ?: return
        // A random UUID tag gives every show call its own fragment tag.
        this.show(activity.supportFragmentManager, UUID.randomUUID().toString())
    } catch (e: Throwable) { }
}

/**
 * Example: 2.5 dp at density 2.0 gives 5.0 + 0.5 = 5.5, which truncates to 5. The 0.5 rounds to
 * the nearest pixel for non-negative inputs.
 */
fun Float.floatDpToPx(context: Context): Int =
    (this * context.resources.displayMetrics.density + 0.5).toInt()

/**
 * Same formula as dpToPx. For example, 10 at density 2.75 gives 27.5 + 0.5 = 28.
 */
fun Int.intDpToPx(context: Context): Int =
    (this * context.resources.displayMetrics.density + 0.5).toInt()

fun View.getScreenY(): Int =
    IntArray(2)
        .apply {
            // getLocationOnScreen fills the array as [x, y], so index 1 is the view's top edge in
            // screen pixels.
            getLocationOnScreen(this)
        }[1]

fun BottomSheetDialog.attachToBottomSheet(button: View) {
    val bottomSheetDialog = this
    val bottomSheetContainer =
        bottomSheetDialog.findViewById<FrameLayout>(R.id.container)!!
    val parent = button.parent as ViewGroup
    // A view can have only one parent, so the button is detached first. Its parent must be a
    // ViewGroup, or the cast throws.
    parent.removeView(button)
    val params =
        FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    val keyline =
        button.resources.getDimensionPixelSize(R.dimen.keyline1)
    // Lifts the button above the navigation bar by one keyline. For example, a 48 px bar plus a 16
    // px keyline gives a 64 px margin.
    params.bottomMargin = button.context.getNavigationBarHeight() + keyline
    params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
    // Adding at index childCount puts the button last, so it draws above the container's other
    // children.
    bottomSheetContainer.addView(button, bottomSheetContainer.childCount, params)
    val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
    val bottomSheetBehaviour = BottomSheetBehavior.from(bottomSheet!!)
    // Adds a callback to the sheet's behavior and hands it the dialog. The !! above requires
    // design_bottom_sheet to be present.
    bottomSheetBehaviour.addBottomSheetCallback(DismissOnSettlingToHiddenState(bottomSheetDialog))
}

internal fun View.setSelectableBackground() {
    val resolveValue = TypedValue()
    // Passing true for resolveRefs follows attribute references, so resourceId ends up pointing at
    // the theme's actual drawable.
    context.theme.resolveAttribute(
        android.R.attr.selectableItemBackgroundBorderless,
        resolveValue,
        true
    )
    setBackgroundResource(resolveValue.resourceId)
}

fun Toolbar.applyStatusBarPadding() =
    setPadding(0, resources.getStatusBarHeight(), 0, 0)

// The second argument selects which window insets the listener applies.
fun View.applyStatusBarInsets() =
    setOnApplyWindowInsetsListener(WindowInsetsListener(this, 2))

fun View.applyNavigationBarInsets() =
    setOnApplyWindowInsetsListener(WindowInsetsListener(this, 4))

fun View.applyBottomInsets() =
    setOnApplyWindowInsetsListener(WindowInsetsListener(this, 5))

fun View.applyTopInsets() =
    setOnApplyWindowInsetsListener(WindowInsetsListener(this, 0))

fun View.applyHorizontalInsets() =
    setOnApplyWindowInsetsListener(WindowInsetsListener(this, 1))

fun updateElevation(view: View, scrollY: Int, context: Context) {
    // Elevation grows linearly from 0 to toolbar_elevation over the first keyline1 pixels of
    // scroll, then stays at full. For example, scrollY 8 with a 16 px limit gives half the base
    // elevation.
    val baseElevation = context.resources.getDimension(R.dimen.toolbar_elevation)
    val animationLimit = context.resources.getDimension(R.dimen.keyline1)
    val elevation =
        if (scrollY < animationLimit) {
            baseElevation * (scrollY / animationLimit)
        } else {
            baseElevation
        }
    view.elevation = elevation
}

/**
 * areContentsTheSame is optional; a null value is passed to ItemDiffCallback as it is.
 */
fun createItemDiffCallback(itemEquals: (oldItem: Any, newItem: Any) -> Boolean, areContentsTheSame: ((oldItem: Any, newItem: Any) -> Boolean)? = null): DiffUtil.ItemCallback<Any> =
    ItemDiffCallback(itemEquals, areContentsTheSame)

fun EditText.disableTextSelection() {
    // Every callback returns false, so the selection action mode is never created. Together with
    // turning off long-click and selectability, this keeps text from being selected.
    customSelectionActionModeCallback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu) = false
        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu) = false
        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem) = false
        override fun onDestroyActionMode(mode: ActionMode?) = Unit
    }
    isLongClickable = false
    setTextIsSelectable(false)
}

/**
 * Replaces any existing editor-action listener. The DONE action given to
 * SimpleEditorActionListener picks which IME action reaches onDone.
 */
fun TextView.setOnDoneListener(onDone: () -> Unit) =
    setOnEditorActionListener(
        object : SimpleEditorActionListener(SimpleEditorActionListener.Action.DONE) {
            override fun onAction() = onDone.invoke()
        }
    )

fun TextView.setOnNextListener(onNext: () -> Unit) =
    setOnEditorActionListener(
        object : SimpleEditorActionListener(SimpleEditorActionListener.Action.NEXT) {
            override fun onAction() = onNext.invoke()
        }
    )

/**
 * Same formula as intDpToPx.
 */
fun Int.dpToPx(context: Context): Int =
    (this * context.resources.displayMetrics.density + 0.5).toInt()

fun View.fadeIn(@IntRange(from = 0) duration: Long = 200L) {
    // Only alpha is animated here, over a duration in milliseconds. Any visibility change comes
    // from the FadeRunnable start action, which runs before the animation begins.
    animate()
        .alpha(1f)
        .withStartAction(FadeRunnable(this, 2))
        .duration = duration
}

fun View.fadeOut(@IntRange(from = 0) duration: Long = 200L) {
    // The FadeRunnable end action runs after alpha reaches 0. The only difference from
    // fadeOutAndHide is the value passed to it.
    animate()
        .withEndAction(FadeRunnable(this, 0))
        .alpha(0f)
        .duration = duration
}

fun View.fadeOutAndHide(@IntRange(from = 0) duration: Long = 200L) {
    animate()
        .withEndAction(FadeRunnable(this, 1))
        .alpha(0f)
        .duration = duration
}

fun Context.getNavigationBarHeight(): Int {
    // A height is returned only when the device has no permanent menu key and the platform dimen
    // exists; otherwise the result is 0.
    val hasNoPermanentMenuKey = !ViewConfiguration.get(this).hasPermanentMenuKey()
    // getIdentifier returns 0 when no such resource exists, hence the id > 0 check below.
    val id = resources.getIdentifier("navigation_bar_height", "dimen", "android")
    return if (hasNoPermanentMenuKey && id > 0) {
        resources.getDimensionPixelSize(id)
    } else {
        0
    }
}

@Suppress("DEPRECATION") // systemWindowInsetBottom
fun WindowInsets.getBottomInset() =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        tappableElementInsets.bottom
    } else {
        systemWindowInsetBottom
    }

fun Resources.getPluralString(@PluralsRes pluralStringResId: Int, amount: Int): String =
    getQuantityString(pluralStringResId, amount, amount)

fun Resources.getStatusBarHeight(): Int {
    @SuppressLint("InternalInsetResource") val id = getIdentifier("status_bar_height", "dimen", "android")
    // Falls back to 0 when the platform status_bar_height dimen is missing.
    return if (id > 0) {
        getDimensionPixelSize(id)
    } else {
        0
    }
}

fun AttributeSet?.getStyleable(
    context: Context,
    @StyleableRes styleable: IntArray,
    block: TypedArray.() -> Unit
) {
    if (this == null) {
        return
    }
    // With defStyleAttr and defStyleRes both 0, values come only from the attribute set and the
    // theme.
    val typedArray = context.theme.obtainStyledAttributes(this, styleable, 0, 0)
    try {
        block(typedArray)
    } finally {
        typedArray.recycle()
    }
}
