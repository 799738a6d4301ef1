/*
 * WebView client that blocks link navigation. Returning true from shouldOverrideUrlLoading tells
 * the WebView the URL is already handled, so the current page stays loaded.
 */
package app.settings;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class NoNavigationWebViewClient extends WebViewClient {
    public NoNavigationWebViewClient() {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return true;
    }
}
