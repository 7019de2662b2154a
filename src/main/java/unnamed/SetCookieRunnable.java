package unnamed;

import android.webkit.CookieManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stores one Set-Cookie value in the WebView cookie store on the main thread and tells the waiting
 * upload thread whether it was accepted.
 */
public final class SetCookieRunnable implements Runnable {
    public final ContractBridge cookieStore;
    public final CountDownLatch latch;
    public final CookieManager cookieManager;
    public final String url;
    public final String value;
    public final AtomicBoolean accepted;

    public SetCookieRunnable(ContractBridge cookieStore, CountDownLatch latch,
                             CookieManager cookieManager, String url, String value,
                             AtomicBoolean accepted) {
        this.cookieStore = cookieStore;
        this.latch = latch;
        this.cookieManager = cookieManager;
        this.url = url;
        this.value = value;
        this.accepted = accepted;
    }

    @Override
    public void run() {
        // A closed session stores nothing; the upload sees the latch open with accepted false.
        if (((LensSession) cookieStore.session).closed) {
            latch.countDown();
            return;
        }
        cookieManager.setCookie(url, value, result -> {
            accepted.set(Boolean.TRUE.equals(result));
            latch.countDown();
        });
    }
}
