// The web view api of one plugin registration.
package webview;

import api.ApiContext;

public final class WebViewApiHolder {
    public final ApiContext apiContext;

    public WebViewApiHolder(ApiContext apiContext) {
        this.apiContext = apiContext;
    }
}
