package velrato.android.common.domain.db.user

import android.app.Application
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.AppPackage
import velrato.android.common.data.Gender
import velrato.android.common.data.session.SessionHandler
import velrato.android.common.data.unit.Height
import velrato.android.common.data.unit.HeightUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.cleaner.Cleaner
import velrato.android.common.domain.conversion.WeightConverter
import velrato.android.common.domain.model.user.User
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.domain.prefs.VelratoPrefs
import velrato.android.common.injection.AppComponentFactory
import velrato.android.common.injection.CommonInjector
import velrato.android.common.injection.component.DaggerApplicationComponent
import velrato.android.common.injection.module.ApplicationModule
import velrato.android.common.injection.module.BrandingModule
import velrato.android.common.injection.module.DatabaseModule
import velrato.android.common.injection.module.HttpModule
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.domain.db.FitnessDatabase
import kotlin.reflect.KClass

/**
 * The logged in user written by the data mapper (InsertUser plus its user_info row) is read back
 * by the repository, updated, and deleted.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the app class joins the build with the start issue
class UserRepositoryTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val dataMapper = UserDataMapper()
    private val repository = UserRepository().apply {
        mapper = UserMapper().apply {
            userDetails = UserDetails().apply {
                context = this@UserRepositoryTest.context
                resourceRetriever = ResourceRetriever(this@UserRepositoryTest.context)
                weightConverter = WeightConverter()
            }
        }
    }

    /** InsertUser injects itself from the application graph, as in the app. */
    @Before
    fun setUp() {
        val database = FitnessDatabase(context, "virtuagym.db").writableDatabase
        VelratoAppBase.prefs = VelratoPrefs(context.getSharedPreferences("test", Context.MODE_PRIVATE), "test")
        val component = DaggerApplicationComponent.builder()
            .applicationModule(object : ApplicationModule(context) {
                override fun getCleaner(): Cleaner = throw UnsupportedOperationException()
                override fun getSessionHandler(): SessionHandler = throw UnsupportedOperationException()
                override fun getAppPackage(): AppPackage = throw UnsupportedOperationException()
            })
            .brandingModule(BrandingModule({ 0 }, { 0 }, { 0 }))
            .databaseModule(DatabaseModule(database))
            .httpModule(HttpModule())
            .build()
        CommonInjector.init(object : AppComponentFactory() {
            override fun createApplicationComponent(componentClass: KClass<*>): Any = component
            override fun createActivityComponent(componentClass: KClass<*>, activity: FragmentActivity): Any =
                throw AppComponentFactory.ComponentException(componentClass.simpleName)
            override fun createFragmentComponent(componentClass: KClass<*>, fragment: Fragment): Any =
                throw AppComponentFactory.ComponentException(componentClass.simpleName)
            override fun createViewComponent(componentClass: KClass<*>, view: View): Any =
                throw AppComponentFactory.ComponentException(componentClass.simpleName)
        })
    }

    private fun user(firstName: String) = User(
        12L, "ann@example.com", "ann", "ann", "Ann Smith", "$firstName Smith", firstName, "Smith",
        Gender.FEMALE, null, null, "01-02-1990", false, true, "en", "en", Height(170f, HeightUnit.CM),
        UserWeight(12L, 60f, WeightUnit.KG), emptyList(), Timestamp.now(), 0, 0, 0, 0, "NL", "Town",
        "Europe/Amsterdam", emptyList(), emptyList(), emptyList(), null, false, 0, 0, 0, emptyList()
    )

    @Test
    fun storesUpdatesAndDeletesTheLoggedInUser() {
        assertEquals(1, dataMapper.insert(user("Ann")).toBlocking().value())
        val stored = repository.getCurrentUser().toBlocking().value()
        assertEquals(12L, stored.remoteId)
        assertEquals("ann@example.com", stored.email)
        assertEquals("Ann", stored.firstName)
        assertTrue(repository.hasStoredUser().toBlocking().value())

        dataMapper.insert(user("Anna")).toBlocking().value()
        assertEquals("Anna", repository.getCurrentUser().toBlocking().value().firstName)

        assertEquals(1, dataMapper.delete().toBlocking().value())
        assertFalse(repository.hasStoredUser().toBlocking().value())
    }
}
