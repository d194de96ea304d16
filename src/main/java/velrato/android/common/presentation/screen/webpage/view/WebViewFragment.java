/*
 * Hosts a WebView that clears its cache and all cookies, then loads the subclass's getUrl() when
 * the view is created. A WebViewClient tracks pageLoadState: a page start sets the loading state,
 * shows the progress bar and notifies the listener. An intercepted link sets the request state. A
 * page finish hides the bar and calls onPageLoaded only while the state is still loading.
 * Subclasses supply the URL and may replace the layout or react to loaded pages, and the back key
 * walks the WebView history before falling through to the activity.
 */
package velrato.android.common.presentation.screen.webpage.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import velrato.android.common.VelratoAppBase;
import velrato.android.logging.Logger;
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R;

/**
 * This module presents the user with a WebView.
 */
@SuppressWarnings("unused")
@Deprecated
public abstract class WebViewFragment extends Fragment {
    /**
     * pageLoadState takes these values and starts at 0, so a finish event that arrives before any
     * start is ignored.
     */
    private static final int PAGE_STATUS_LOADING = 1;
    private static final int PAGE_STATUS_REQUEST = 2;

    public WebView webView;
    public ProgressBar progressBar;
    public boolean javaScriptEnabled;
    public int pageLoadState;

    /**
     * Optional listener, checked for null before use, told the URL of each page that starts
     * loading.
     */
    public OnPageStartedListener pageStartedListener;

    public interface OnPageStartedListener {
        void onPageStarted(String url);
    }

    public WebViewFragment() {
    }

    /**
     * Get the url to load on create.
     *
     * @return the string representation of the URL
     */
    public abstract String getUrl();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        webView = rootView.findViewById(R.id.browser);
        progressBar = rootView.findViewById(R.id.progress_bar);

        this.setHasOptionsMenu(true);
        new Handler();

        FragmentActivity activity = this.getActivity();
        VelratoAppBase application = VelratoAppBase.instance;
        webView.clearCache(true);
        WebSettings settings = webView.getSettings();
        // The flag is read only here, so a subclass must set javaScriptEnabled before the view is
        // created; it defaults to false.
        settings.setJavaScriptEnabled(javaScriptEnabled);
        settings.setSupportMultipleWindows(false);
        CookieSyncManager.createInstance(activity);
        CookieManager cookieManager = CookieManager.getInstance();
        // CookieManager is process-wide, so this clears the cookies of every WebView in the app
        // before accepting new ones again.
        cookieManager.removeAllCookie();
        cookieManager.setAcceptCookie(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Skips finishes reported after shouldOverrideUrlLoading set the request state and
                // before the next page start resets it to loading.
                if (pageLoadState != PAGE_STATUS_LOADING) {
                    return;
                }

                if (progressBar != null) {
                    progressBar.setVisibility(ProgressBar.GONE);
                }

                WebViewFragment.this.onPageLoaded(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageLoadState = PAGE_STATUS_LOADING;

                if (progressBar != null) {
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                }

                if (pageStartedListener != null) {
                    pageStartedListener.onPageStarted(url);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancels the load and logs the fragment's getUrl(), not the URL that caused the
                // error.
                handler.cancel();
                Logger.a("SSL error received in webview for url : " + getUrl());
            }

            /**
             * Http links are loaded in this WebView; other links are opened through a view intent.
             *
             * If no activity can handle the intent, the error is logged and nothing else happens.
             *
             * @param view
             * @param url
             * @return <code>true</code>
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                pageLoadState = PAGE_STATUS_REQUEST;
                // Matches both http and https. A URL such as mailto:x is sent to an ACTION_VIEW
                // intent instead, and if no activity can handle it the exception is only logged.
                if (url.startsWith("http")) {
                    webView.loadUrl(url);
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        Logger.b(e);
                    }
                }
                // Returning true stops the WebView from loading the URL itself, because any load
                // was already started explicitly above.
                return true;
            }
        });

        String url = getUrl();
        webView.loadUrl(url);

        webView.setFocusableInTouchMode(true);
        webView.requestFocus();
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A back key-up steps back through the WebView history. With no history, or for
                // any other key, returning false lets the activity handle the event.
                if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });

        return rootView;
    }

    /**
     * An overriding layout must contain the browser view, but it may leave out progress_bar, since
     * every use of progressBar is null-checked.
     */
    public int getLayoutId() {
        return R.layout.webview;
    }

    /**
     * Empty hook for subclasses, run only for finishes seen while the state is loading.
     */
    public void onPageLoaded(WebView view, String url) {

    }
}
