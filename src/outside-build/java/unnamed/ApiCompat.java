/*
 * Gathers thin static wrappers around Android calls that exist only from API level 33 onward:
 * typed Bundle reads, accessibility node id and selectable-text queries, the flags-object form of
 * getPackageInfo, back-callback registration, and an AGSL shader for rounded corners. None of the
 * methods checks the running API level, so callers must do that before calling them. The class
 * holds no state, and every member is static.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.RuntimeShader;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.window.OnBackInvokedDispatcher;

public abstract class ApiCompat {

   /**
    * Reads the value stored under key as a ParcelPayload; the key comes before the Bundle here.
    */
   public static Object readParcelable(String key, Bundle bundle) {
      return bundle.getParcelable(key, ParcelPayload.class);
   }

   public static String getNodeUniqueId(AccessibilityNodeInfo accessibilityNodeInfo) {
      return accessibilityNodeInfo.getUniqueId();
   }

   /**
    * Fetches this app's own PackageInfo with flags 0, so only the default fields are filled; an
    * unknown package surfaces as NameNotFoundException.
    */
   public static PackageInfo getPackageInfo(PackageManager packageManager, Context context) throws PackageManager.NameNotFoundException {
      return packageManager.getPackageInfo(context.getPackageName(), PackageManager.PackageInfoFlags.of(0L));
   }

   public static boolean isNodeTextSelectable(AccessibilityNodeInfo accessibilityNodeInfo) {
      return accessibilityNodeInfo.isTextSelectable();
   }

   /**
    * Registers at priority 1000000, the platform's PRIORITY_OVERLAY, so this callback is offered
    * the back event before default-priority ones; a null adapter or a host without a dispatcher
    * makes the call do nothing.
    */
   public static final void registerBackCallback(BackHost backHost, BackCallbackAdapter backCallbackAdapter) {
      if (backCallbackAdapter != null) {
         OnBackInvokedDispatcher dispatcher = backHost.findOnBackInvokedDispatcher();
         if (dispatcher != null) {
            dispatcher.registerOnBackInvokedCallback(1000000, backCallbackAdapter);
         }
      }
   }

   /**
    * Removal goes to whichever dispatcher the host finds at call time, with the same null checks
    * as registration.
    */
   public static final void unregisterBackCallback(BackHost backHost, BackCallbackAdapter backCallbackAdapter) {
      if (backCallbackAdapter != null) {
         OnBackInvokedDispatcher dispatcher = backHost.findOnBackInvokedDispatcher();
         if (dispatcher != null) {
            dispatcher.unregisterOnBackInvokedCallback(backCallbackAdapter);
         }
      }
   }

   /**
    * For each pixel the shader picks the nearest corner and paints full color outside that
    * corner's square. Inside the square, the bitmap's alpha maps linearly onto a signed distance
    * from +halfRange to -halfRange, an exact distance to a circle centred at (cornerSize,
    * cornerSize) is blended in by blendWeight, and smoothstep fades coverage from 1 at -0.5 to 0
    * at +0.5. At (2, 3) with cornerSize 10, uv is (0.2, 0.3) and the bitmap is sampled at uv times
    * bitmapSize.
    */
   public static final AGSLShader createCornerShader() {
      return new AGSLShader(2, new RuntimeShader(
              "\n"
                      + "uniform shader cornerSdf;\n"
                      + "uniform float2 size;\n"
                      + "uniform float4 cornerSizes;\n"
                      + "uniform float4 halfRangesPx;\n"
                      + "uniform float4 blendWeights;\n"
                      + "uniform float bitmapSize;\n"
                      + "layout(color) uniform half4 color;\n"
                      + "\n"
                      + "half4 main(float2 coord) {\n"
                      + "    float dxL = coord.x;\n"
                      + "    float dxR = size.x - coord.x;\n"
                      + "    float dyT = coord.y;\n"
                      + "    float dyB = size.y - coord.y;\n"
                      + "    bool left = dxL < dxR;\n"
                      + "    bool top = dyT < dyB;\n"
                      + "    float dx = left ? dxL : dxR;\n"
                      + "    float dy = top ? dyT : dyB;\n"
                      + "    // vec4 swizzle: AGSL forbids dynamic indexing. Channel order: x=topStart, y=topEnd, z=bottomEnd, w=bottomStart.\n"
                      + "    float cornerSize = top\n"
                      + "        ? (left ? cornerSizes.x : cornerSizes.y)\n"
                      + "        : (left ? cornerSizes.w : cornerSizes.z);\n"
                      + "    float halfRangePx = top\n"
                      + "        ? (left ? halfRangesPx.x : halfRangesPx.y)\n"
                      + "        : (left ? halfRangesPx.w : halfRangesPx.z);\n"
                      + "    float blendWeight = top\n"
                      + "        ? (left ? blendWeights.x : blendWeights.y)\n"
                      + "        : (left ? blendWeights.w : blendWeights.z);\n"
                      + "    if (dx >= cornerSize || dy >= cornerSize) {\n"
                      + "        return color;\n"
                      + "    }\n"
                      + "    float2 uv = float2(dx, dy) / cornerSize;\n"
                      + "    // LINEAR-sampled child: one tap == old 4-tap. Coord is uv*bitmapSize (NO -0.5; sampler adds half-texel).\n"
                      + "    half sdfSample = cornerSdf.eval(uv * bitmapSize).a;\n"
                      + "    float squircleSdf = (1.0 - 2.0 * float(sdfSample)) * halfRangePx;\n"
                      + "    float qx = cornerSize - dx;\n"
                      + "    float qy = cornerSize - dy;\n"
                      + "    float circleSdf = sqrt(qx * qx + qy * qy) - cornerSize;\n"
                      + "    float dist = mix(squircleSdf, circleSdf, blendWeight);\n"
                      + "    return color * half(smoothstep(0.5, -0.5, dist));\n"
                      + "}\n"
      ));
   }
}
