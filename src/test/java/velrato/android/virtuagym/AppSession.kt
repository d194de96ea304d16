package velrato.android.virtuagym

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.widget.TextView
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import backend.BackendServer
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * The logged-in fixture the job tests share: the backend stand-in, a device online, and a member who
 * logs in through the launcher's access screen, skips onboarding with its own buttons and lands on home.
 * Each next screen is started from the intent the app sent, and the covered one is paused and stopped.
 */
class AppSession(val email: String = "ann@example.org", val password: String = "secret1") {

    val app = RuntimeEnvironment.getApplication()

    private var current: ActivityController<out Activity>? = null

    /** Every screen opened, closed with the session as the process's end would: no screen's bus listener outlives its test. */
    private val opened = mutableListOf<ActivityController<out Activity>>()

    /** Starts the backend stand-in and puts the device online; call [close] after the test. */
    fun start(): AppSession {
        BackendServer.start(18080)
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        // Robolectric starts none of the manifest's content providers; the device starts this one.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        // Each test's application is a new process to the app; WorkManager, a process singleton, starts anew with it.
        WorkManagerImpl.getInstance()?.cancelAllWork()
        val work = (app as Configuration.Provider).workManagerConfiguration
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, work, WorkManagerTaskExecutor(work.taskExecutor)))
        return this
    }

    fun close() {
        opened.asReversed().forEach { runCatching { it.close() } }
        ProcessLifecycleOwner.get().lifecycle.removeObserver(app as LifecycleObserver)
        BackendServer.stop()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Requests and syncs run on their own threads: idles the main looper until [result] has a value. */
    fun <T> waitFor(result: () -> T?): T? {
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            idle()
            result()?.let { return it }
            Thread.sleep(25)
        }
        return null
    }

    /** Waits for the next screen the app starts, checks that the manifest holds it, and opens it. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> next(): T {
        val intent = waitFor { shadowOf(app).nextStartedActivity }
        assertNotNull("no screen was started", intent)
        return open(intent!!)
    }

    /** Opens [intent] as the device would, pausing and stopping the screen it covers. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> open(intent: Intent): T {
        val info = app.packageManager.resolveActivity(intent, 0)
        assertNotNull("the manifest does not declare ${intent.component}", info)
        current?.pause()?.stop()
        val type = Class.forName(info!!.activityInfo.name) as Class<T>
        val controller = Robolectric.buildActivity(type, intent).setup()
        current = controller
        opened.add(controller)
        idle()
        return controller.get()
    }

    /** The top screen has finished: the screen it covered (the last one opened that is not finishing) restarts and resumes, as on a device. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> back(): T {
        val below = opened.subList(0, opened.indexOf(current)).last { !it.get().isFinishing }
        current?.pause()?.stop()
        current = below.restart().resume()
        idle()
        return below.get() as T
    }

    /** The device is rotated: the top screen is destroyed and rebuilt from its saved state, as the system does. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> rotate(): T {
        current!!.recreate()
        idle()
        return current!!.get() as T
    }

    /** Sends the app to the background, as the home button does: the screen is paused and stopped. */
    fun background() {
        current?.pause()?.stop()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
    }

    /** The screen the launcher opens. */
    fun <T : Activity> launch(): T {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.resolveActivity(launcher, 0)!!.activityInfo
        return open(launcher.setClassName(app, info.name))
    }

    /** The launcher's screen, where a club's member types the credentials and taps log in: returns that screen. */
    fun <T : Activity> sendLogIn(): T {
        BackendServer.addMember(email, password)
        val access = launch<T>()
        for ((field, text) in listOf(R.id.email to email, R.id.password to password)) {
            access.findViewById<TextView>(field).apply { requestFocus() }.text = text
        }
        access.findViewById<TextView>(R.id.access_login).performClick()
        return access
    }

    /** Logs in from the launcher's screen: returns the screen it lands on (onboarding). */
    fun <T : Activity> logIn(): T {
        sendLogIn<Activity>()
        return next()
    }

    /** Logs in, skips onboarding with its back button and the skip prompt, and returns home. */
    fun <T : Activity> home(): T {
        val onboarding = logIn<Activity>()
        onboarding.onBackPressed()
        idle()
        val skip = ShadowDialog.getLatestDialog() as OkCancelDialog
        skip.okButton.performClick()
        return next()
    }
}
