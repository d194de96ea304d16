/*
 * Builds a screen's graph from one FragmentActivity. The same object is bound as FragmentActivity,
 * Activity and Context. The application context, lifecycle, support fragment manager and billing
 * builder are each read from it whenever they are requested.
 */
package velrato.android.common.injection.module.app

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.android.billingclient.api.BillingClient
import dagger.Provides
import velrato.android.common.injection.qualifier.Application

/** What an app screen's graph takes from the screen itself. */
class AppActivityModule(private val activity: FragmentActivity) {

    @Provides
    fun providesFragmentActivity(): FragmentActivity = activity

    @Provides
    fun providesActivity(): Activity = activity

    @Provides
    fun providesContext(): Context = activity

    @Provides
    @Application
    fun providesApplicationContext(): Context = activity.applicationContext

    @Provides
    fun providesLifecycle(): Lifecycle = activity.lifecycle

    @Provides
    fun providesFragmentManager(): FragmentManager = activity.supportFragmentManager

    /**
     * Returns a new, unbuilt builder on each call, bound to this activity as its context.
     */
    @Provides
    fun provideBillingClientBuilder(): BillingClient.Builder = BillingClient.newBuilder(activity)
}
