/*
 * Builds a surface-hosted view of an active lens session's web view and reports the outcome
 * through a binder callback. run() first checks that the host service is still bound under the
 * generation captured in displayId, then looks up the session by request id. Only when that
 * session is open, has a web view, has no interaction activity and the device is on API 30 or
 * later, it detaches the web view, wraps it in a new FrameLayout inside a new
 * SurfaceControlViewHost for the requested display and token, and adds the SurfacePackage to the
 * result bundle. The bundle is sent to the callback even when no surface was built, and the local
 * package reference is released afterwards.
 */
package unnamed;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceControlViewHost;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * Attaches the lens browser to a surface host and sends the result bundle to the callback.
 */
public final class LensAttachTask implements Runnable {
    /**
     * Arguments of one attach request, captured at construction; run() copies each into a local
     * before use.
     */
    public final LensServiceStub host;
    /**
     * Holds the service bind generation the call was issued under, not a display number; run()
     * compares it with the service's current generation.
     */
    public final int displayId;
    public final String requestId;
    public final String viewId;
    public final IBinder hostToken;
    /**
     * Display number passed to DisplayManager.getDisplay; a number with no display leaves the
     * reply without a surface.
     */
    public final int displayIndex;
    /**
     * width and height size the view host, and height also fixes the web view's layout height
     * while its width fills the layout.
     */
    public final int width;
    public final int height;
    public final LensSurfaceCallback callbackBinder;

    public LensAttachTask(LensServiceStub host, final int displayId, String requestId, String viewId,
            final IBinder hostToken, final int displayIndex, final int width, final int height,
            LensSurfaceCallback callbackBinder) {
        this.host = host;
        this.displayId = displayId;
        this.requestId = requestId;
        this.viewId = viewId;
        this.hostToken = hostToken;
        this.displayIndex = displayIndex;
        this.width = width;
        this.height = height;
        this.callbackBinder = callbackBinder;
    }

    @Override
    public void run() {
        final int displayId = this.displayId;
        final String requestId = this.requestId;
        final String viewId = this.viewId;
        final IBinder hostToken = this.hostToken;
        final int displayIndex = this.displayIndex;
        final int width = this.width;
        final int height = this.height;
        final LensSurfaceCallback callbackBinder = this.callbackBinder;
        // The session is looked up only while the service is still bound and the bind generation
        // read when the call arrived (held in displayId) is still current. Otherwise no surface is
        // built.
        final LensSession session = this.host.service.bound && displayId == this.host.service.generation
                ? LensSession.findActive(requestId)
                : null;
        // Both ids go in before any surface work, so a reply without surface_package still carries
        // them.
        Bundle result = new Bundle();
        result.putString("request_id", requestId);
        result.putString("view_id", viewId);
        // SurfaceControlViewHost exists only from API 30, hence the version check; a session with
        // an interaction activity is left untouched.
        if (session != null && !session.closed && session.webView != null
                && session.interactionActivity == null && Build.VERSION.SDK_INT >= 30) {
            DisplayManager dm = (DisplayManager) session.appContext.getSystemService(Context.DISPLAY_SERVICE);
            // A null DisplayManager or an unknown displayIndex skips surface creation, and only
            // the ids are sent.
            Display display = dm == null ? null : dm.getDisplay(displayIndex);
            if (display != null) {
                // Any earlier view host of this session is released before a new one replaces it
                // in session.viewHost.
                session.releaseViewHost();
                try {
                    // A View can have only one parent and addView throws IllegalStateException
                    // otherwise, so the web view is first removed from whatever ViewGroup holds
                    // it.
                    ViewParent old = session.webView.getParent();
                    if (old instanceof ViewGroup) {
                        ((ViewGroup) old).removeView(session.webView);
                    }
                    session.viewHost = new SurfaceControlViewHost(session.appContext, display, hostToken);
                    // overlayId records which view id owns the current host; the callback-failure
                    // path checks it before releasing.
                    session.overlayId = viewId;
                    session.viewHostLayout = new FrameLayout(session.appContext);
                    session.viewHostLayout.setClipChildren(true);
                    session.viewHostLayout.setClipToPadding(true);
                    // Translation is reset so the web view starts at the top of the host instead
                    // of at an offset left from earlier use.
                    session.webView.setTranslationY(0F);
                    // -1 is MATCH_PARENT for width, height is the requested pixel height, and 48
                    // is Gravity.TOP.
                    session.viewHostLayout.addView(session.webView,
                        new FrameLayout.LayoutParams(-1, height, 48));
                    if (session.isAiMode()) {
                        // In AI mode a page script runs only on the listed hosts' /search path and
                        // hides two controls: the smallest wide element (over 55% of viewport
                        // width, 24 to 220 px tall, text up to 300 characters) whose compacted
                        // text holds at least three tab labels, and the smallest holding any
                        // listed phrase. Hidden elements keep their old display value and priority
                        // in dataset. One MutationObserver per window reruns the pass, throttled
                        // to once per 100 ms, as the page changes.
                        session.webView.evaluateJavascript("(function(){\n"
                            + "  const validPage=()=>{\n"
                            + "    const url=new URL(location.href);\n"
                            + "    return ['google.com','www.google.com','lens.google.com'].includes(url.hostname)\n"
                            + "      &&url.pathname==='/search';\n"
                            + "  };\n"
                            + "  if(!validPage())return;\n"
                            + "  const key='taplusLensHidden', labels=['AI\u6a21\u5f0f','\u5168\u90e8','\u5b8c\u5168\u5339\u914d','\u5916\u89c2\u5339\u914d'];\n"
                            + "  const norm=s=>(s||'').split(String.fromCharCode(8203)).join('').trim();\n"
                            + "  const compact=s=>norm(s).split(String.fromCharCode(32)).join('').split(String.fromCharCode(160)).join('')\n"
                            + "    .split(String.fromCharCode(9)).join('').split(String.fromCharCode(10)).join('').split(String.fromCharCode(13)).join('');\n"
                            + "  const box=e=>{const r=e.getBoundingClientRect();return r.width>innerWidth*.55&&r.height>=24&&r.height<=220?r:null};\n"
                            + "  const hide=e=>{if(!e||e.dataset[key]==='1')return;e.dataset[key]='1';\n"
                            + "    e.dataset.taplusLensDisplay=e.style.getPropertyValue('display');\n"
                            + "    e.dataset.taplusLensPriority=e.style.getPropertyPriority('display');\n"
                            + "    e.style.setProperty('display','none','important')};\n"
                            + "  const smallest=matches=>{\n"
                            + "    let best=null,area=Infinity;\n"
                            + "    for(const e of document.querySelectorAll('nav,[role=\"tablist\"],section,div,form')){\n"
                            + "      if(e.dataset[key]==='1')continue;\n"
                            + "      const raw=e.textContent||'';\n"
                            + "      if(!raw||raw.length>300)continue;\n"
                            + "      const text=compact(raw);\n"
                            + "      if(!matches(text))continue;\n"
                            + "      const r=box(e);if(!r)continue;\n"
                            + "      const size=r.width*r.height;if(size<area){best=e;area=size}\n"
                            + "    }\n"
                            + "    return best;\n"
                            + "  };\n"
                            + "  const run=()=>{\n"
                            + "    if(!validPage())return;\n"
                            + "    const tabs=smallest(text=>labels.filter(label=>text.includes(label)).length>=3);\n"
                            + "    if(tabs)hide(tabs);\n"
                            + "    const phrases=['\u6dfb\u52a0\u66f4\u591a\u641c\u7d22\u6761\u4ef6','Addtosearch','Addmoresearchterms'];\n"
                            + "    const search=smallest(text=>phrases.some(phrase=>text.includes(compact(phrase))));\n"
                            + "    if(search)hide(search);\n"
                            + "  };\n"
                            + "  run();\n"
                            + "  if(!window.__taplusLensControlsObserver&&document.body){\n"
                            + "    let queued=false;\n"
                            + "    window.__taplusLensControlsObserver=new MutationObserver(()=>{\n"
                            + "      if(queued)return;queued=true;setTimeout(()=>{queued=false;run()},100)\n"
                            + "    });\n"
                            + "    window.__taplusLensControlsObserver.observe(document.body,{childList:true,subtree:true,characterData:true});\n"
                            + "  }\n"
                            + "})();\n", null);
                    }
                    // setView attaches the layout at the requested size; the web view is then
                    // resumed and its package becomes surface_package in the reply.
                    session.viewHost.setView(session.viewHostLayout, width, height);
                    session.webView.onResume();
                    result.putParcelable("surface_package", session.viewHost.getSurfacePackage());
                    Log.i("TaplusBridge-Lens", "browser_attached generation=" + session.generation);
                } catch (RuntimeException | LinkageError error) {
                    // On a runtime or linkage failure the partly built host is released, and the
                    // reply goes out without a surface.
                    session.releaseViewHost();
                    Log.w("TaplusBridge-Lens", "browser_unavailable type="
                        + error.getClass().getSimpleName());
                }
            }
        }
        // Reached on every path through the checks above, so the caller always hears back, with or
        // without a surface.
        try {
            callbackBinder.onSurfaceChanged(result);
        } catch (RemoteException | RuntimeException ignored) {
            // If delivery fails, the host is torn down only when overlayId still equals this view
            // id, leaving a host built for another view in place.
            if (session != null && viewId.equals(session.overlayId)) session.releaseViewHost();
        } finally {
            // The local SurfacePackage reference is released once the callback has returned or
            // failed; the version check again guards a class added in API 30.
            if (Build.VERSION.SDK_INT >= 30) {
                SurfaceControlViewHost.SurfacePackage pack =
                    result.getParcelable("surface_package");
                if (pack != null) pack.release();
            }
        }
    }
}
