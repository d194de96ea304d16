/*
 * Finds every class file named like an activity under the app's package tree on the test classpath
 * and keeps the non-abstract activities that no other found activity extends. It then asks the
 * package manager to resolve an explicit intent for each one. Names that do not resolve are
 * collected, and that list must be empty.
 */
package velrato.android.virtuagym.presentation.navigation

import android.app.Activity
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import velrato.android.virtuagym.Virtuagym
import java.io.File
import java.lang.reflect.Modifier

/** Every screen the app can start (each concrete activity of its own, other than a base that another extends) is in the manifest. */
@RunWith(RobolectricTestRunner::class)
class ManifestTest {

    @Test
    fun theManifestDeclaresEveryScreenTheAppStarts() {
        val app = RuntimeEnvironment.getApplication()
        // The app class sits four directories below the classpath root, so four parentFile steps
        // reach the root that class names are made relative to.
        val root = File(javaClass.classLoader.getResource("velrato/android/virtuagym/Virtuagym.class")!!.toURI()).parentFile.parentFile.parentFile.parentFile
        // Classes are loaded with initialisation off, so no static code runs while they are
        // scanned.
        val screens = root.resolve("velrato").walk().filter { it.name.endsWith("Activity.class") }
            .map { Class.forName(it.relativeTo(root).path.removeSuffix(".class").replace(File.separatorChar, '.'), false, javaClass.classLoader) }
            .filter { Activity::class.java.isAssignableFrom(it) && !Modifier.isAbstract(it.modifiers) }.toList()
        // An activity that another found activity extends is dropped as a base: if B extends A,
        // only B is checked.
        val concrete = screens.filter { screen -> screens.none { it != screen && screen.isAssignableFrom(it) } }
        val undeclared = concrete.filter { app.packageManager.resolveActivity(Intent(app, it), 0) == null }.map { it.name }
        assertEquals(emptyList<String>(), undeclared)
    }
}
