package unnamed;

import android.webkit.CookieManager;

/**
 * Kind 16: the cookie context of one Lens upload. The upload reads the session's WebView cookies
 * before each hop and stores the cookies Google sets, so the WebView then opens the result page
 * in the same Google session.
 */
public final class ContractBridge {
    public final int kind;
    public final Object session;
    public final Object cookieManager;
    public final boolean flag;

    public ContractBridge(int kind, Object session, Object cookieManager, boolean flag) {
        this.kind = kind;
        this.session = session;
        this.cookieManager = cookieManager;
        this.flag = flag;
    }

    public String getCookie(String url) {
        return ((CookieManager) cookieManager).getCookie(url);
    }
}
