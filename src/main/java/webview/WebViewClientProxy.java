// The WebViewClient that the Dart side controls, through its api.
package webview;

import android.webkit.WebViewClient;

public class WebViewClientProxy extends WebViewClient {
    public final WebViewApiHolder api;

    public WebViewClientProxy(WebViewApiHolder api) {
        this.api = api;
    }
}
