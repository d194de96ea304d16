/*
 * WebView client that createWebViewClient picks when a club pro link is stored. It answers HTTP
 * authentication requests with the stored email and password, and only when the request comes from
 * the host of the activity's URL; it cancels requests from every other host.
 */
package velrato.android.virtuagym.presentation.screen.pro.club;

import android.net.Uri;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;

import velrato.android.common.VelratoAppBase;
import velrato.android.common.presentation.widget.inappwebview.InAppWebView;
import velrato.android.common.presentation.widget.inappwebview.InAppWebViewClient;

public class BecomeProPlatformActivity$1 extends InAppWebViewClient {
    public final BecomeProPlatformActivity activity;

    public BecomeProPlatformActivity$1(BecomeProPlatformActivity becomeProPlatformActivity, InAppWebView.WebPageListener webPageListener) {
        super(webPageListener);
        this.activity = becomeProPlatformActivity;
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // Only the host of the club's pro page gets the stored credentials.
        if (host.equals(Uri.parse(activity.getUrl()).getHost())) {
            // The host is taken from activity.getUrl() on each request, so the check follows
            // whatever URL getUrl builds at that moment.
            handler.proceed(VelratoAppBase.prefs.getEmail(), VelratoAppBase.prefs.getPassword());
        } else {
            // Cancelling ends the authentication, so the request gets no credentials.
            handler.cancel();
        }
    }
}
