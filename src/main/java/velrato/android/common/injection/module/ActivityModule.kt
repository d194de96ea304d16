package velrato.android.common.injection.module

import android.app.Activity
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.android.billingclient.api.BillingClient
import dagger.Provides

/** What a screen's graph takes from the screen itself. */
class ActivityModule(private val activity: Activity) {

    @Provides
    fun providesActivity(): Activity = activity

    @Provides
    fun providesContext(): Context = activity

    /** Only activities that own a lifecycle (every screen of the app does) can provide it. */
    @Provides
    fun providesLifecycle(): Lifecycle = (activity as LifecycleOwner).lifecycle

    @Provides
    fun provideBillingClientBuilder(): BillingClient.Builder = BillingClient.newBuilder(activity)
}
