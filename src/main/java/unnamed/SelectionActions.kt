package unnamed

import android.content.Context
import android.os.Binder
import android.os.Bundle

/**
 * The answer to the provider method selection_actions: which browser and translator the text-selection
 * menu of a source app offers (the app members of BridgeUtils that serve it).
 */
object SelectionActions {
    @JvmStatic
    fun resolveSourceBundle(context: Context, uid: Int, bundle: Bundle?): Bundle {
        return try {
            // Only callers running under the same Android user are served
            if (uid < 0 || uid / 100000 != android.os.Process.myUid() / 100000 || bundle == null) {
                return Bundle.EMPTY
            }
            // The bundle must hold exactly one key, "source", and nothing else.
            if (setOf("source") != bundle.keySet()) {
                return Bundle.EMPTY
            }
            val source = bundle.get("source")
            if (source !is String) {
                return Bundle.EMPTY
            }
            if (!PackageNames.isAllowedPackageName(source)) {
                return Bundle.EMPTY
            }
            // The named package must belong to the calling uid. A uid with no packages gets an
            // empty bundle.
            val packagesForUid = context.packageManager.getPackagesForUid(uid)
            if (packagesForUid == null || !packagesForUid.contains(source)) {
                return Bundle.EMPTY
            }
            // The lookup runs under this process's identity. The caller's identity is restored in
            // finally even if the lookup throws.
            val identity = Binder.clearCallingIdentity()
            try {
                PreferenceStore.synchronizedGet(TaskSupplier(2, context, source)) as Bundle
            } finally {
                Binder.restoreCallingIdentity(identity)
            }
        } catch (ignored: java.lang.RuntimeException) {
            Bundle.EMPTY
        }
    }

    @JvmStatic
    fun copyAppInfo(bundle: Bundle, bundle2: Bundle, type: String) {
        // Nothing is copied unless "available" is true. Keys are prefixed with type, and
        // "browser_package" is written only for type "browser".
        if (bundle2.getBoolean("available")) {
            if ("browser" == type) {
                bundle.putString("browser_package", bundle2.getString("target"))
            }
            bundle.putString("${type}_title", bundle2.getString("title"))
            bundle.putParcelable("${type}_icon", bundle2.getParcelable("icon"))
        }
    }
}
