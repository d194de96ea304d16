/*
 * WebView client that createWebViewClient picks when no club pro link is stored. It gives the
 * stored credentials to HTTP authentication requests only from the host of the activity's URL.
 * While pages load, it watches for the payment redirect URL: there it records success in prefs and
 * shows a success or failure dialog, and the OK button on that dialog leads home. The base client
 * handles every other URL.
 */
package velrato.android.virtuagym.presentation.screen.pro.club;

import android.net.Uri;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;

import velrato.android.common.VelratoAppBase;
import velrato.android.common.presentation.widget.dialog.base.OkDialog;
import velrato.android.common.presentation.widget.dialog.message.MessageDialog;
import velrato.android.common.presentation.widget.inappwebview.InAppWebView;
import velrato.android.common.presentation.widget.inappwebview.InAppWebViewClient;
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R;

public class BecomeProPlatformActivity$2 extends InAppWebViewClient {
    public final BecomeProPlatformActivity activity;

    public BecomeProPlatformActivity$2(BecomeProPlatformActivity becomeProPlatformActivity, InAppWebView.WebPageListener webPageListener) {
        super(webPageListener);
        this.activity = becomeProPlatformActivity;
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // Only the host of the page this screen opened gets the stored credentials.
        if (host.equals(Uri.parse(activity.getUrl()).getHost())) {
            handler.proceed(VelratoAppBase.prefs.getEmail(), VelratoAppBase.prefs.getPassword());
        } else {
            handler.cancel();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean result;
        // This is a prefix match, so any URL that begins with the payment_redirect string counts
        // as the payment result, whatever path or query follows.
        if (!url.startsWith(activity.getString(R.string.payment_redirect))) {
            // Other URLs keep the base client's decision on whether to override loading.
            result = super.shouldOverrideUrlLoading(view, url);
        } else {
            // Payment result page: store the pro state and show the outcome
            boolean success = "1".equals(Uri.parse(url).getQueryParameter(activity.getString(R.string.payment_param_success)));
            // Success needs the success query parameter to be exactly "1", so a missing parameter,
            // "0" or "true" counts as failure. Only success writes member.pro, and a failure
            // leaves any earlier value in place.
            if (success) {
                VelratoAppBase.prefs.putBoolean("member.pro", true);
            }
            // Both dialogs share this one listener, so either outcome dismisses and goes home.
            OkDialog.OkClickedListener okListener = new BecomeProPlatformActivity$2$1(this);
            MessageDialog dialog;
            if (success) {
                dialog = new MessageDialog(activity, R.string.signup_pro_success, R.string.signup_pro_success_message);
            } else {
                dialog = new MessageDialog(activity, R.string.signup_pro_failed, R.string.signup_pro_failed_message);
            }
            dialog.setOkClickedListener(okListener);
            dialog.show();
            // Returning true stops the WebView from loading the redirect page itself.
            result = true;
        }
        return result;
    }
}
