package velrato.android.common.injection.module.app

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.android.billingclient.api.BillingClient
import dagger.Provides
import velrato.android.common.injection.qualifier.Application

/**
 * What a fragment's graph takes from the fragment. The screen-level objects come from the
 * activity it is attached to, so the fragment must be attached when it is injected.
 */
class AppFragmentModule(private val fragment: Fragment) {

    @Provides
    fun providesFragment(): Fragment = fragment

    @Provides
    fun providesFragmentActivity(): FragmentActivity = fragment.requireActivity()

    @Provides
    fun providesActivity(): Activity = fragment.requireActivity()

    @Provides
    fun providesContext(): Context = fragment.requireContext()

    @Provides
    @Application
    fun providesApplicationContext(): Context = fragment.requireContext().applicationContext

    @Provides
    fun providesLifecycle(): Lifecycle = fragment.lifecycle

    @Provides
    fun providesFragmentManager(): FragmentManager = fragment.childFragmentManager

    @Provides
    fun provideBillingClientBuilder(): BillingClient.Builder =
        BillingClient.newBuilder(fragment.requireContext())
}
