/*
 * Web page screen for signing up for pro. One check, whether prefs holds primary_club.pro_link,
 * chooses both the URL and the WebView client. With a link, it loads an autologin URL built from
 * that link, and its client only handles HTTP auth. Without one, it loads the signup URL on the
 * live hostname, and its client also catches the payment redirect. Both clients match auth hosts
 * against getUrl(). The injected fields are filled by injectDependencies and must be set before
 * onCreate, getUrl and onResume read them.
 */
package velrato.android.virtuagym.presentation.screen.pro.club;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import velrato.android.common.VelratoAppBase;
import velrato.android.common.data.analytics.AnalyticsScreen;
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor;
import velrato.android.common.domain.UserDetails;
import velrato.android.common.domain.url.PlatformUrl;
import velrato.android.common.presentation.screen.webpage.view.WebPageActivity;
import velrato.android.common.presentation.widget.inappwebview.InAppWebViewClient;
import velrato.android.virtuagym.data.injection.Injector;
import velrato.android.virtuagym.presentation.navigation.Navigator;
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

public class BecomeProPlatformActivity extends WebPageActivity {
    public static final int initialCode = 0;

    @Inject public UserDetails userDetails;
    @Inject public PlatformUrl platformUrl;
    @Inject public FirebaseAnalyticsInteractor analyticsInteractor;
    @Inject public Navigator navigator;

    @NotNull
    @Override
    public InAppWebViewClient createWebViewClient(@NotNull WebPageActivity.Listener listener) {

        // getUrl tests the same key, so keep the two checks matched; otherwise the client's
        // handling would not fit the page that gets loaded.
        if (VelratoAppBase.prefs.contains("primary_club.pro_link")) {
            return new BecomeProPlatformActivity$1(this, listener);
        } else {
            return new BecomeProPlatformActivity$2(this, listener);
        }
    }

    @Override
    public void injectDependencies() {
        Injector.Companion.getActivityComponent(this)
                .inject(this);
    }

    @NotNull
    @Override
    public String getUrl() {
        if (VelratoAppBase.prefs.contains("primary_club.pro_link")) {
            // The stored link is passed through getAutologinUrl rather than loaded directly.
            return VelratoAppBase.getAutologinUrl(this,
                    VelratoAppBase.prefs.getString("primary_club.pro_link"));
        } else {
            // The live hostname, read through platformUrl's context, is the format argument of
            // signup_pro_url.
            return getString(R.string.signup_pro_url, platformUrl.getContext().getString(R.string.hostname_live));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            // Pro users see the cancel title and others the signup title, though getUrl returns
            // the same page for both.
            if (userDetails.isPro()) {
                bar.setTitle(R.string.cancel_pro_title);
            } else {
                bar.setTitle(R.string.signup_pro_title);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen is tracked on every resume, so coming back to it counts again.
        analyticsInteractor.trackScreen(AnalyticsScreen.PRO_PLATFORM);
    }
}
