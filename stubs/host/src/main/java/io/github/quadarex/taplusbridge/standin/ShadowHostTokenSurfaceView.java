package io.github.quadarex.taplusbridge.standin;

import android.os.Binder;
import android.os.IBinder;
import android.view.SurfaceView;
import android.view.ViewRootImpl;

import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the window manager's part of SurfaceView.getHostToken: on a device it is the input
 * token of the window the SurfaceView is attached to, which Robolectric's windows do not have (it
 * answers null). Each attached window gets one token here; a detached view gets none. Robolectric's
 * own ShadowSurfaceView (its surface holder) is kept.
 */
@Implements(SurfaceView.class)
public class ShadowHostTokenSurfaceView extends ShadowSurfaceView {
  static final Map<ViewRootImpl, IBinder> tokens = new WeakHashMap<>();
  @RealObject SurfaceView view;

  @Implementation
  protected IBinder getHostToken() {
    ViewRootImpl root = view.getViewRootImpl();
    if (root == null) return null;
    synchronized (tokens) {
      return tokens.computeIfAbsent(root, r -> new Binder());
    }
  }
}
