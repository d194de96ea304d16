package velrato.android.common.presentation.base

import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

/**
 * Base of the app's activities: status and navigation bar styling, and the toolbar's up and
 * cancel buttons.
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * WHITE_STATUSBAR: white status bar with dark icons. TRANSPARENT_STATUSBAR: content is drawn
     * under the status bar, with light (dark icons) or dark (white icons) content behind it.
     * TRANSPARENT_NAV: content is drawn under the navigation bar, with dark buttons for LIGHT;
     * REGULAR_NAV keeps the platform navigation bar.
     */
    enum class SystemUiDisplayOptions(
        val transparentStatusBar: Boolean,
        val lightStatusBar: Boolean,
        val transparentNavigation: Boolean,
        val lightNavigation: Boolean,
    ) {
        WHITE_STATUSBAR_REGULAR_NAV(false, true, false, false),
        WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV(false, true, true, true),
        TRANSPARENT_STATUSBAR_REGULAR_NAV(true, true, false, false),
        TRANSPARENT_STATUSBAR_LIGHT_TRANSPARENT_NAV(true, true, true, true),
        TRANSPARENT_STATUSBAR_DARK_TRANSPARENT_NAV(true, false, true, false),
    }

    @Suppress("DEPRECATION")
    fun setSystemUI(options: SystemUiDisplayOptions) {
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (options.transparentStatusBar) {
            flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.statusBarColor = Color.TRANSPARENT
        } else {
            window.statusBarColor = Color.WHITE
        }
        if (options.lightStatusBar) {
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        if (options.transparentNavigation) {
            flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            window.navigationBarColor = Color.TRANSPARENT
            if (options.lightNavigation && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                flags = flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility = flags
    }

    /**
     * Colours the navigation bar. For screens drawn under it, rootView also gets the bar's height
     * as extra bottom padding, once, so its content stays above the bar.
     */
    @Suppress("DEPRECATION")
    fun setNavigationBarColor(@ColorRes colorRes: Int, rootView: View?) {
        window.navigationBarColor = ContextCompat.getColor(this, colorRes)
        rootView?.setOnApplyWindowInsetsListener { view, insets ->
            view.setPadding(
                view.paddingLeft,
                view.paddingTop,
                view.paddingRight,
                view.paddingBottom + insets.systemWindowInsetBottom
            )
            view.setOnApplyWindowInsetsListener(null)
            insets
        }
    }

    /** 0 when the platform has no status bar height resource. */
    fun getStatusBarHeight(): Int {
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    /**
     * Shows the up arrow. A tap reaches onOptionsItemSelected as android.R.id.home; when the
     * screen doesn't handle it there, onSupportNavigateUp goes back.
     */
    open fun displayBackArrow(toolbar: Toolbar?) {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar?.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
    }

    /**
     * Like displayBackArrow, with a close icon for screens that discard their edits. With animate,
     * the icon fades in, for screens that switch to it while shown.
     */
    open fun displayCancel(toolbar: Toolbar?, animate: Boolean = false) {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar ?: return
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_clear_material)
        val icon = toolbar.navigationIcon
        if (animate && icon != null) {
            ObjectAnimator.ofInt(icon, "alpha", 0, 255).setDuration(200L).start()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
