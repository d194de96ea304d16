package velrato.android.virtuagym

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.io.File
import java.io.FileOutputStream

/**
 * Starts the app as a user does: the backend stand-in, then the activity the launcher intent names.
 * Prints what the first screen shows and saves a screenshot to target/start.png. With -Demail= and
 * -Dpassword= it logs in as a club's member with that account (with -Dsignup=true it signs the
 * account up instead) and prints the screen it lands on.
 *
 *     mvn -B test -Dtest=AppLauncher [-Demail=ann@example.org -Dpassword=secret1 [-Dsignup=true]]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {

    @Test
    fun start() {
        BackendServer.start(18080)
        try {
            val app = RuntimeEnvironment.getApplication()
            // A device online: Robolectric's network has no internet capability of its own.
            val connectivity = app.getSystemService(ConnectivityManager::class.java)
            val internet = ShadowNetworkCapabilities.newInstance()
            shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
            val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
            val name = app.packageManager.resolveActivity(launcher, 0)!!.activityInfo.name
            @Suppress("UNCHECKED_CAST")
            val activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, launcher.setClassName(app, name))
                .setup().get()
            idle()
            show(activity)
            screenshot(activity, File("target/start.png"))

            val email = System.getProperty("email")
            val password = System.getProperty("password")
            if (!email.isNullOrEmpty() && !password.isNullOrEmpty()) {
                val signUp = System.getProperty("signup") == "true"
                if (!signUp) {
                    // The stand-in starts empty: the account to log in with is a club's member there (its coach in the coaching build).
                    if (app.resources.getBoolean(R.bool.has_coaching_features)) BackendServer.addCoach(email, password)
                    else BackendServer.addMember(email, password)
                }
                val root = activity.window.decorView
                for ((field, text) in listOf(R.id.email to email, R.id.password to password)) {
                    root.findViewById<TextView>(field).apply { requestFocus() }.text = text
                }
                val button = if (signUp) R.id.access_signup else R.id.access_login
                root.findViewById<View>(button).performClick()
                val next = waitForNextActivity()
                if (next == null) {
                    println("No new screen; the access screen shows:")
                    show(activity)
                } else {
                    println("Landed on ${next.component?.className}")
                    @Suppress("UNCHECKED_CAST")
                    val landed = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
                    idle()
                    show(landed)
                    screenshot(landed, File("target/landed.png"))
                }
            }
        } finally {
            BackendServer.stop()
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Background work (requests, the login sync) runs on its own threads: idle until a screen is started. */
    private fun waitForNextActivity(): Intent? {
        val shadowApp = shadowOf(RuntimeEnvironment.getApplication())
        repeat(300) {
            idle()
            shadowApp.nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    private fun show(activity: Activity) {
        println("Screen: ${activity.javaClass.name}")
        print(activity.window.decorView, "  ")
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.let {
            println("Dialog:")
            print(it.decorView, "  ")
        }
    }

    private fun print(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        val text = (view as? TextView)?.let { t -> listOfNotNull(t.text?.toString(), t.hint?.toString()).filter { it.isNotEmpty() } }
        if (!text.isNullOrEmpty() || view !is ViewGroup) {
            println("$indent${view.javaClass.simpleName}${if (text.isNullOrEmpty()) "" else " " + text.joinToString(" / ") { "\"$it\"" }}")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), "$indent  ")
    }

    private fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(android.graphics.Canvas(bitmap))
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}
