package velrato.android.virtuagym.presentation.screen.pro.club;

import android.webkit.HttpAuthHandler;
import android.webkit.WebView;

import velrato.android.common.VelratoAppBase;
import velrato.android.common.presentation.widget.inappwebview.InAppWebView;
import velrato.android.common.presentation.widget.inappwebview.InAppWebViewClient;

public class BecomeProPlatformActivity$1 extends InAppWebViewClient {
    public BecomeProPlatformActivity$1(BecomeProPlatformActivity becomeProPlatformActivity, InAppWebView.WebPageListener webPageListener) {
        super(webPageListener);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        handler.proceed(VelratoAppBase.prefs.getEmail(), VelratoAppBase.prefs.getPassword());
    }
}
