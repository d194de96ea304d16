package velrato.android.common.injection.qualifier

import javax.inject.Qualifier

/** Marks the application's context, as opposed to the context of the screen being injected. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class Application
