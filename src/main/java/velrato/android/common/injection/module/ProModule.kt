package velrato.android.common.injection.module

import android.content.Intent
import dagger.Provides
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.navigation.IProNavigator
import velrato.android.common.presentation.screen.pro.pricing.view.ProPricingActivity

/**
 * The pro navigation of the shared screens: without an app navigator, the pro offer is the
 * shared pricing screen, started from the application's context.
 */
class ProModule {

    @Provides
    fun provideProNavigator(): IProNavigator = object : IProNavigator {
        override fun openProFeatures(resId: Int?) {
            val context = CommonInjector.getApplicationComponent().context
            val intent = Intent(context, ProPricingActivity::class.java)
                .putExtra("pro_message", resId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
