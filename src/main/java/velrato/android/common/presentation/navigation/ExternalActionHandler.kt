package velrato.android.common.presentation.navigation

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.browser.customtabs.CustomTabsIntent
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import javax.inject.Inject

/**
 * Hands actions to other apps: browser, mail, phone, app store and system settings. The context is
 * the application's, so every Intent starts a new task.
 */
class ExternalActionHandler @Inject constructor() {

    @Inject
    lateinit var context: Context

    fun context(): Context = context

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    fun openUrl(url: String) = openUrlInBrowser(url)

    fun openUrlExternally(url: String) = openUrlInBrowser(url)

    /** A link typed without a scheme, as clubs give their website ("www.club.com"), opens as http. */
    fun openUrlInBrowser(url: String) {
        start(Intent(Intent.ACTION_VIEW, Uri.parse(if (Uri.parse(url).scheme == null) "http://$url" else url)))
    }

    /** Falls back to the browser when no app can show a custom tab. */
    fun openUrlInChromeTab(url: String) {
        val customTabsIntent = CustomTabsIntent.Builder().build()
        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            customTabsIntent.launchUrl(context, Uri.parse(url))
        } catch (e: ActivityNotFoundException) {
            openUrlInBrowser(url)
        }
    }

    fun isAppInstalled(context: Context, packageName: String): Boolean =
        try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    /**
     * Launches the app when it is installed, otherwise opens its page in the app store. A null
     * package name does nothing.
     */
    fun openApp(packageName: String?) {
        packageName ?: return
        val launchIntent = context.packageManager.getLaunchIntentForPackage(packageName)
        if (launchIntent != null) {
            start(launchIntent)
        } else {
            try {
                start(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
            } catch (e: ActivityNotFoundException) {
                openUrlInBrowser("https://play.google.com/store/apps/details?id=$packageName")
            }
        }
    }

    fun navigateToAppNotificationsSettings() {
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        start(intent)
    }

    fun sendEmail(email: String, cc: String?, bcc: String?) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null))
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
        cc?.let { intent.putExtra(Intent.EXTRA_CC, arrayOf(it)) }
        bcc?.let { intent.putExtra(Intent.EXTRA_BCC, arrayOf(it)) }
        start(Intent.createChooser(intent, null))
    }

    /** Opens the dialer with the number filled in; the user places the call. */
    fun call(phoneNumber: String) {
        start(Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null)))
    }

    /** Without a number the dialer opens empty. */
    fun dial(phoneNumber: String?) {
        val intent = Intent(Intent.ACTION_DIAL)
        if (phoneNumber != null) {
            intent.data = Uri.fromParts("tel", phoneNumber, null)
        }
        start(intent)
    }

    private fun start(intent: Intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
