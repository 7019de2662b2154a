/*
 * Collects static helpers around a content-extension host. They test whether a companion bridge
 * package is installed and enabled and call its content provider, check that the running host
 * package and its version are accepted, filter batched link lists, and recognise control events
 * whose only property is a fixed code and whose pick parameters are empty. writeProfile reads a
 * baseline profile from the APK assets, optionally merges metadata, encodes it for the device and
 * writes it under a file lock. It records lastUpdateTime in a stamp file so later calls can skip
 * the work. The UI helpers cache values in successive composer reads, rebuilding one when an input
 * is reported different or the read returns the wl.a sentinel, and several record a restart object
 * on the scope from r(). The remaining helpers fill accessibility collection data, apply
 * translation results, bound layout constraints and reuse continuations.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.translation.TranslationResponseValue;
import android.view.translation.ViewTranslationResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * Holds only static members and is declared abstract, so it is never instantiated and every helper
 * is reached through the class name.
 */
public abstract class TapPlusRecognitionUtils {
    private static final String CONTENT_BRIDGE_AUTHORITY = "io.github.example.taplusbridge.bridge";
    /**
     * Compared with the running package name and then looked up by isTrustedContentExtension; the
     * bridge package in isBridgeUnavailable is a separate literal.
     */
    private static final String CONTENT_MIUI_PACKAGE = "com.miui.contentextension";
    /**
     * One shared zero-length zn array, so callers that need an empty array reuse this instance
     * instead of allocating.
     */
    public static final zn[] EMPTY_CONTINUATIONS = new zn[0];
    public static final wk LAMBDA_1644420576;
    public static final wk LAMBDA_1064695907;
    public static final wk LAMBDA_668817631;
    public static final wk LAMBDA_NEG_686682784;
    public static final wk LAMBDA_1028460203;
    public static final wk LAMBDA_268551982;
    public static final wk LAMBDA_NEG_458216733;
    public static final wk LAMBDA_NEG_1813717148;
    public static final wk LAMBDA_1171781353;
    public static final wk LAMBDA_1317026627;
    public static final b40 SHARED_INSTANCE_7;
    public static final zd0 DISABLED_FLAG;
    public static final iq SHARED_INSTANCE_10;
    public static final dv NULL_SYMBOL;
    public static final StackTraceElement[] EMPTY_STACK_TRACE;
    public static final iq mainHandler;
    public static final dr1 startupTokenSource;
    public static final nd1 SHARED_INSTANCE_8;
    public static final Object enabledStateLock;
    public static final q92 SHARED_INSTANCE_11;
    public static final q92 SHARED_INSTANCE_12;
    public static final q92 SHARED_INSTANCE_13;

    static {
        // The static initializer builds each shared object once at class load. Each wk pairs a
        // fixed int key with false and a yk or cl object; the key matches the digits in the field
        // name, with NEG marking a negative key.
        LAMBDA_1644420576 = new wk(1644420576, false, new yk(9));
        LAMBDA_1064695907 = new wk(1064695907, false, new yk(10));
        LAMBDA_668817631 = new wk(668817631, false, new yk(11));
        LAMBDA_NEG_686682784 = new wk(-686682784, false, new yk(12));
        LAMBDA_1028460203 = new wk(1028460203, false, new yk(13));
        LAMBDA_268551982 = new wk(268551982, false, new yk(14));
        LAMBDA_NEG_458216733 = new wk(-458216733, false, new yk(15));
        LAMBDA_NEG_1813717148 = new wk(-1813717148, false, new yk(16));
        LAMBDA_1171781353 = new wk(1171781353, false, new yk(17));
        LAMBDA_1317026627 = new wk(1317026627, false, new cl(3));
        SHARED_INSTANCE_7 = new b40(7);
        DISABLED_FLAG = new zd0(false);
        SHARED_INSTANCE_10 = new iq(10);
        NULL_SYMBOL = new dv("NULL", 2);
        EMPTY_STACK_TRACE = new StackTraceElement[0];
        mainHandler = new iq(25);
        startupTokenSource = new dr1(1);
        SHARED_INSTANCE_8 = new nd1(8);
        enabledStateLock = new Object();
        SHARED_INSTANCE_11 = new q92(11);
        SHARED_INSTANCE_12 = new q92(12);
        SHARED_INSTANCE_13 = new q92(13);
    }

    /**
     * Wraps the three arguments in a single vm0 element and chains it onto the given modifier
     * through c.
     */
    public static final qu0 thenNodeElement(qu0 modifier, x5 anchor, bn0 handler, d32 config) {
        return modifier.c(new vm0(anchor, handler, config));
    }


    /**
     * Returns true unless the bridge package resolves, is enabled and passes the flag test below;
     * the lookup passes 512 as its flags argument. A missing package or a RuntimeException from
     * the package manager also yields true, so callers get "unavailable" instead of an exception.
     */
    public static boolean isBridgeUnavailable(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo("io.github.example.taplusbridge", 512);
            if (applicationInfo.enabled) {
                int flags = applicationInfo.flags;
                // installed and not suspended
                if ((0x800000 & flags) != 0 && (flags & 0x40000000) == 0) {
                    return false;
                }
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            // treated as unavailable
        }
        return true;
    }

    /**
     * Accepts only a non-empty List of at most 64 elements in which every element is a String that
     * passes LinkChecks.isValid and fails LinkChecks.isRejected, both with limit 8192. Any other
     * input reports "invalid_batch_links" through ka.q and returns null, never a partial list.
     */
    public static List parseBatchLinks(Object value) {
        if (value instanceof List) {
            List list = (List) value;
            if (!list.isEmpty() && list.size() <= 64) {
                // LinkedHashSet drops repeated links but keeps first-seen order, so the result can
                // be shorter than the input: ["a", "b", "a"] yields ["a", "b"].
                Set links = new LinkedHashSet<>();
                int totalLength = 0;
                for (Object item : list) {
                    if (item instanceof String) {
                        String link = (String) item;
                        if (LinkChecks.isValid(link, 8192) && !LinkChecks.isRejected(link, 8192)) {
                            // Counts the joined length as if one separator sat between links: the
                            // first link adds only its length, each later one its length plus one.
                            // Links of 10 and 20 characters give 10, then 31. A duplicate still
                            // adds to the total even though the set keeps one copy.
                            totalLength += link.length() + (totalLength == 0 ? 0 : 1);
                            // Once the running total exceeds 24576, the whole batch is rejected,
                            // not truncated.
                            if (totalLength <= 24576) {
                                links.add(link);
                                continue;
                            }
                            ka.q("invalid_batch_links");
                            return null;
                        }
                    }
                    ka.q("invalid_batch_links");
                    return null;
                }
                // Copies the set into an ArrayList and wraps it, so the caller gets an
                // unmodifiable snapshot in insertion order.
                return Collections.unmodifiableList(new ArrayList<>(links));
            }
        }
        ka.q("invalid_batch_links");
        return null;
    }

    /**
     * Stores packageInfo.lastUpdateTime as one 8-byte big-endian long. writeProfile reads this
     * file back and skips reinstalling when the stored value equals the current lastUpdateTime.
     */
    public static void writeProfileTimestamp(PackageInfo packageInfo, File filesDir) {
        File file = new File(filesDir, "profileinstaller_profileWrittenFor_lastUpdateTime.dat");
        // FileOutputStream opens the file with truncation, so the old stamp is replaced, and
        // try-with-resources closes the stream even when writeLong throws.
        try (DataOutputStream os = new DataOutputStream(new FileOutputStream(file))) {
            os.writeLong(packageInfo.lastUpdateTime);
        } catch (IOException e) {
            // the timestamp is only an optimisation
        }
    }

    /**
     * Keeps two values in consecutive composer reads: a u7 built from the View read through n4.f
     * and the callback, and an n7 over that u7. Each is rebuilt only when its input is reported
     * different or the read returns wl.a. Both reach fq.d, and the u7 is returned. The changed
     * argument is not read.
     */
    public static final u7 rememberViewBoundState(e50 callback, l60 composer, int changed) {
        View view = (View) composer.j(n4.f);
        boolean viewChanged = composer.f(view);
        Object cachedState = composer.K();
        bl1 empty = wl.a;
        // A different View produces a new u7 here, and the n7 below is then keyed on that new u7.
        if (viewChanged || cachedState == empty) {
            cachedState = new u7(view, null, callback);
            composer.g0(cachedState);
        }
        u7 state = (u7) cachedState;
        boolean stateChanged = composer.h(state);
        Object cachedEffect = composer.K();
        if (stateChanged || cachedEffect == empty) {
            cachedEffect = new n7(state, 3);
            composer.g0(cachedEffect);
        }
        fq.d(state, (p50) cachedEffect, composer);
        return state;
    }

    /**
     * Returns true only when getPropertyMap yields a Map with exactly one entry,
     * "observe_control_event" mapped to the String "257", and getParams returns null or an empty
     * Map for both "text_pick" and "image_pick". Reflection failures are not caught; they reach
     * the caller as the declared checked exceptions.
     */
    public static boolean isPickOnlyControlEvent(Object event) throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        Object propertyMap = RecognitionRetention.invokeGetter(event, "getPropertyMap");
        if (propertyMap instanceof Map) {
            Map map = (Map) propertyMap;
            // equals on the String literal means a numeric 257 in the map does not match, and a
            // map with any extra key fails here.
            if (map.size() == 1 && "257".equals(map.get("observe_control_event"))) {
                String[] pickKeys = {"text_pick", "image_pick"};
                for (int i = 0; i < 2; i++) {
                    Object[] args = {pickKeys[i]};
                    // getParams(String) is looked up on the runtime class in each iteration;
                    // getMethod finds only public methods, so an event class without one throws
                    // NoSuchMethodException instead of returning false.
                    Method method = event.getClass().getMethod("getParams", String.class);
                    method.setAccessible(true);
                    Object params = method.invoke(event, args);
                    // A non-Map value such as a String, or a Map with entries, counts as pick data
                    // and gives false at once.
                    if (params != null && (!(params instanceof Map) || !((Map) params).isEmpty())) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Opens a group with key 206 that the p(false) before the return closes; the two calls must
     * stay paired. A q60 holder read through C() is reused; otherwise a pf1 wrapping an i60 around
     * a new j60 is stored with h0. Every call, whether cached or not, writes the current l() value
     * into the j60's f field before returning it.
     */
    public static final j60 rememberCompositionContext(l60 composer) {
        composer.T(206, yl.e);
        if (composer.S) {
            // When the composer's S flag is set, ws1.z runs on composer.I before the cached holder
            // is read.
            ws1.z(composer.I);
        }
        Object cached = composer.C();
        q60 holder;
        if (cached instanceof q60) {
            holder = (q60) cached;
        } else {
            holder = null;
        }
        if (holder == null) {
            // composer.T, q, C and h.x are passed only when the holder is first created; later
            // calls reuse that j60 and update only its f field.
            holder = new pf1(new i60(new j60(composer, composer.T, composer.q, composer.C, composer.h.x)), -1);
            composer.h0(holder);
        }
        j60 context = ((i60) holder.a).e;
        f61 locals = composer.l();
        context.f.setValue(locals);
        composer.p(false);
        return context;
    }

    /**
     * The key comes from mp.O with no inputs and a g2 factory cached in its slot. The registry
     * owner comes from gq0.a or, when that is null, from the Context chain; with no owner, dr1.d
     * is called with the message and null is returned.
     */
    public static final cs0 rememberLauncherForActivityResult(e2 contract, p50 onResult, l60 composer) {
        fp.U(contract, composer);
        cx0 currentOnResult = fp.U(onResult, composer);
        Object[] inputs = new Object[0];
        Object cachedKeyFactory = composer.K();
        bl1 empty = wl.a;
        if (cachedKeyFactory == empty) {
            cachedKeyFactory = new g2(1);
            composer.g0(cachedKeyFactory);
        }
        String key = (String) mp.O(inputs, (e50) cachedKeyFactory, composer, 48);
        m2 registryOwner = (m2) composer.j(gq0.a);
        if (registryOwner == null) {
            // Each branch opens a group with its own key, and the single p(false) after the if
            // closes whichever was opened, so each branch must keep exactly one W call.
            composer.W(1213380307);
            Context context = (Context) composer.j(n4.b);
            // walk the wrapped contexts until an owner is found
            while (true) {
                if (context instanceof ContextWrapper) {
                    if (!(context instanceof m2)) {
                        context = ((ContextWrapper) context).getBaseContext();
                        continue;
                    }
                } else {
                    context = null;
                }
                registryOwner = (m2) context;
                break;
            }
        } else {
            composer.W(1213379439);
        }
        composer.p(false);
        if (registryOwner != null) {
            // The registry is the l field of the owner viewed as mk.
            kk registry = ((mk) registryOwner).l;
            // The f2 launcher and the cs0 around it are created once per slot and never rebuilt,
            // so the returned cs0 keeps its identity across calls.
            Object cachedLauncher = composer.K();
            if (cachedLauncher == empty) {
                cachedLauncher = new f2();
                composer.g0(cachedLauncher);
            }
            f2 launcher = (f2) cachedLauncher;
            Object cachedManaged = composer.K();
            if (cachedManaged == empty) {
                cachedManaged = new cs0(launcher);
                composer.g0(cachedManaged);
            }
            cs0 managedLauncher = (cs0) cachedManaged;
            // The non-short-circuit | makes every check run on every call; the j2 registration is
            // rebuilt when any of launcher, registry, key, contract or the current callback is
            // reported different.
            boolean registrationChanged = composer.h(launcher) | composer.h(registry) | composer.f(key)
                    | composer.h(contract) | composer.f(currentOnResult);
            Object cachedRegistration = composer.K();
            if (registrationChanged || cachedRegistration == empty) {
                cachedRegistration = new j2(launcher, registry, key, contract, currentOnResult, 0);
                composer.g0(cachedRegistration);
            }
            p50 register = (p50) cachedRegistration;
            // The ot wrapper is keyed only on registry, key and contract, not on the callback.
            boolean keysChanged = composer.f(registry) | composer.f(key) | composer.f(contract);
            Object cachedEffect = composer.K();
            if (keysChanged || cachedEffect == empty) {
                cachedEffect = new ot(register);
                composer.g0(cachedEffect);
            }
            return managedLauncher;
        }
        dr1.d("No ActivityResultRegistryOwner was provided via LocalActivityResultRegistryOwner");
        return null;
    }

    /**
     * Returns a tl1 from mp.Q with tl1.k and an ij1(1) factory. The factory is cached in its slot
     * and rebuilt when d(0) reports a change or the read returns wl.a.
     */
    public static final tl1 rememberScrollPosition(l60 composer) {
        Object[] inputs = new Object[0];
        boolean initialChanged = composer.d(0);
        Object cachedFactory = composer.K();
        if (initialChanged || cachedFactory == wl.a) {
            cachedFactory = new ij1(1);
            composer.g0(cachedFactory);
        }
        e50 factory = (e50) cachedFactory;
        return (tl1) mp.Q(inputs, tl1.k, factory, composer, 0);
    }


    /**
     * Uses the node's bp1.f value when present, taking its a and b as row and column counts.
     * Otherwise, when the node has a bp1.e entry, it counts the children that contain bp1.I.
     * Nothing is set when neither applies or no child qualifies.
     */
    public static final void setCollectionInfo(r1 info, xo1 node) {
        AccessibilityNodeInfo nodeInfo = info.a;
        to1 config = node.k();
        dp1 collectionKey = bp1.f;
        ui collectionInfo = (ui) config.e.g(collectionKey);
        if (collectionInfo != null) {
            nodeInfo.setCollectionInfo(AccessibilityNodeInfo.CollectionInfo.obtain(collectionInfo.a, collectionInfo.b,
                    false, 0));
            return;
        }
        ArrayList items = new ArrayList<>();
        to1 scrollConfig = node.k();
        dp1 scrollKey = bp1.e;
        if (scrollConfig.e.g(scrollKey) != null) {
            // xo1.j(4, node) supplies the children considered; only those whose configuration
            // contains bp1.I are kept as items.
            List children = xo1.j(4, node);
            int size = children.size();
            for (int i = 0; i < size; i++) {
                xo1 child = (xo1) children.get(i);
                to1 childConfig = child.k();
                dp1 selectedKey = bp1.I;
                if (childConfig.e.c(selectedKey)) {
                    items.add(child);
                }
            }
        }
        if (!items.isEmpty()) {
            boolean horizontal = isHorizontalCollection(items);
            // Orientation decides the shape: three qualifying children side by side give obtain(1,
            // 3, false, 0), and the same three stacked give obtain(3, 1, false, 0).
            nodeInfo.setCollectionInfo(AccessibilityNodeInfo.CollectionInfo.obtain(horizontal ? 1 : items.size(),
                    horizontal ? items.size() : 1, false, 0));
        }
    }

    /**
     * Runs only when the node lacks a bp1.g entry; otherwise ka.d() is called. Item info is set
     * when the parent has bp1.e, the parent's bp1.f value is absent or has non-negative counts,
     * and the node itself contains bp1.I.
     */
    public static final void setCollectionItemInfo(r1 info, xo1 node) {
        to1 config = node.k();
        dp1 itemKey = bp1.g;
        if (config.e.g(itemKey) == null) {
            xo1 parent = node.l();
            if (parent != null) {
                to1 parentConfig = parent.k();
                dp1 scrollKey = bp1.e;
                if (parentConfig.e.g(scrollKey) != null) {
                    to1 parentCollectionConfig = parent.k();
                    dp1 collectionKey = bp1.f;
                    ui collectionInfo = (ui) parentCollectionConfig.e.g(collectionKey);
                    // && binds tighter than ||, so a missing bp1.f value passes, while a present
                    // one needs both a and b to be at least zero.
                    if (collectionInfo == null || collectionInfo.a >= 0 && collectionInfo.b >= 0) {
                        to1 nodeConfig = node.k();
                        dp1 selectedKey = bp1.I;
                        if (nodeConfig.e.c(selectedKey)) {
                            ArrayList items = new ArrayList<>();
                            List siblings = xo1.j(4, parent);
                            int size = siblings.size();
                            int index = 0;
                            for (int i = 0; i < size; i++) {
                                xo1 sibling = (xo1) siblings.get(i);
                                to1 siblingConfig = sibling.k();
                                dp1 siblingSelectedKey = bp1.I;
                                if (siblingConfig.e.c(siblingSelectedKey)) {
                                    items.add(sibling);
                                    // The node's index is the number of qualifying siblings whose
                                    // c.v() value is below the node's: for values 2, 5 and 9, the
                                    // node with 5 gets index 1.
                                    if (sibling.c.v() < node.c.v()) {
                                        index++;
                                    }
                                }
                            }
                            if (!items.isEmpty()) {
                                boolean horizontal = isHorizontalCollection(items);
                                // Index 1 becomes row 0, column 1 in a horizontal collection, and
                                // row 1, column 0 in a vertical one.
                                int rowIndex = horizontal ? 0 : index;
                                int columnIndex = horizontal ? index : 0;
                                to1 selectedConfig = node.k();
                                dp1 selectedValueKey = bp1.I;
                                Object selected = selectedConfig.e.g(selectedValueKey);
                                AccessibilityNodeInfo.CollectionItemInfo itemInfo =
                                        AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, 1, columnIndex, 1,
                                                false, ((Boolean) (selected == null ? Boolean.FALSE : selected)).booleanValue());
                                info.a.setCollectionItemInfo(itemInfo);
                            }
                        }
                    }
                }
            }
            return;
        }
        ka.d();
    }



    /**
     * Returns true only when the process uid maps to user 0, the running package equals
     * CONTENT_MIUI_PACKAGE, and HostChecks.isSupportedVersion accepts that package's versionName
     * and long version code. Lookup failures give false.
     */
    public static boolean isTrustedContentExtension(Context context) {
        // only the primary user's content extension host is accepted
        if (android.os.Process.myUid() / 100000 == 0 && CONTENT_MIUI_PACKAGE.equals(context.getPackageName())) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(CONTENT_MIUI_PACKAGE, 0);
                return HostChecks.isSupportedVersion(packageInfo.versionName, packageInfo.getLongVersionCode());
            } catch (PackageManager.NameNotFoundException | RuntimeException e) {
                return false;
            }
        }
        return false;
    }


    /**
     * Chains three elements in order: e2.y applied to nu0.a and y80.c, then a ul1 in b21.Vertical
     * orientation carrying the state's e interaction source, the state and two true flags, then an
     * fm1 over the same state.
     */
    public static qu0 verticalScrollable(qu0 modifier, tl1 state) {
        gw0 interactionSource = state.e;
        return modifier.c(e2.y(nu0.a, y80.c))
                .c(new ul1(null, null, interactionSource, b21.Vertical, null, state, true, true))
                .c(new fm1(state));
    }


    /**
     * Chains a single ky1 element built from the callback onto the modifier.
     */
    public static final qu0 thenCallbackElement(qu0 modifier, p50 callback) {
        return modifier.c(new ky1(callback));
    }

    /**
     * The steps share one es writer: g holds parsed profiles, h the encoded bytes and d the target
     * file. Outcomes are reported as numeric codes through diagnostics.g or writer.b: 1 written, 2
     * already written, 3 no version, 4 not writable, 5 wi.P refused, 6 file missing, 7 I/O, 8 bad
     * magic or state, 9 metadata missing. Any Throwable escaping the body is rethrown unchecked by
     * sneakyThrow.
     */
    public static void writeProfile(Context context, Executor executor, gb1 diagnostics, boolean forceWriteProfile) {
        try {
            Context appContext = context.getApplicationContext();
            String packageName = appContext.getPackageName();
            ApplicationInfo appInfo = appContext.getApplicationInfo();
            AssetManager assets = appContext.getAssets();
            String apkName = new File(appInfo.sourceDir).getName();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo;
            try {
                // When the app's own package cannot be found, code 7 is reported with the
                // exception and the method ends through jb1.c without writing.
                packageInfo = packageManager.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                diagnostics.g(7, e);
                jb1.c(context, false);
                return;
            }
            File filesDir = context.getFilesDir();
            // With forceWriteProfile false, a stamp whose stored long equals lastUpdateTime skips
            // the write; a missing, short or unreadable stamp leads to a fresh install. For
            // example, stamp 1000 and lastUpdateTime 1000 skip, but after an update that changes
            // it to 2000 the profile is rewritten.
            if (!forceWriteProfile) {
                File stampFile = new File(filesDir, "profileinstaller_profileWrittenFor_lastUpdateTime.dat");
                boolean alreadyWritten = false;
                if (stampFile.exists()) {
                    try (DataInputStream stream = new DataInputStream(new FileInputStream(stampFile))) {
                        alreadyWritten = stream.readLong() == packageInfo.lastUpdateTime;
                    } catch (IOException e) {
                        alreadyWritten = false;
                    }
                    // Code 2 is reported only when the stamp matched, just before the skip is
                    // logged.
                    if (alreadyWritten) {
                        diagnostics.g(2, null);
                    }
                }
                if (alreadyWritten) {
                    Log.d("ProfileInstaller", "Skipping profile installation for " + context.getPackageName());
                    jb1.c(context, false);
                    return;
                }
            }
            Log.d("ProfileInstaller", "Installing profile for " + context.getPackageName());
            byte[] magic = wi.o;
            // The target is primary.prof in the package's directory below
            // /data/misc/profiles/cur/0, so only that user's path is written.
            File profileFile = new File(new File("/data/misc/profiles/cur/0", packageName), "primary.prof");
            es writer = new es(assets, executor, diagnostics, apkName, profileFile);
            byte[] desiredVersion = writer.c;
            // A null version from writer.c stops the install with code 3, passing
            // Build.VERSION.SDK_INT as the extra value.
            if (desiredVersion == null) {
                writer.b(3, Build.VERSION.SDK_INT);
                jb1.c(context, false);
                return;
            }
            boolean canWrite;
            // An existing file must be writable; a missing one is created, and a false result or
            // IOException counts as not writable, giving code 4.
            if (profileFile.exists()) {
                canWrite = profileFile.canWrite();
            } else {
                try {
                    canWrite = profileFile.createNewFile();
                } catch (IOException e) {
                    canWrite = false;
                }
            }
            if (!canWrite) {
                writer.b(4, null);
                jb1.c(context, false);
                return;
            }
            // The transcode and write steps below check this f flag before they proceed.
            writer.f = true;

            // read the baseline profile shipped in the apk
            FileInputStream baselineStream;
            try {
                // baseline.prof is opened from the APK assets through writer.a; a missing asset
                // reports code 6 and an unreadable one code 7, both leaving stream and profiles
                // null.
                baselineStream = writer.a(assets, "dexopt/baseline.prof");
            } catch (FileNotFoundException e) {
                diagnostics.g(6, e);
                baselineStream = null;
            } catch (IOException e) {
                diagnostics.g(7, e);
                baselineStream = null;
            }
            if (baselineStream != null) {
                fs[] profiles;
                try {
                    // The first four bytes must equal wi.o; the next four are read and passed to
                    // wi.H with writer.e, so the stream must sit right after the magic. A magic
                    // mismatch becomes code 8.
                    if (!Arrays.equals(magic, uo.X(baselineStream, 4))) {
                        throw new IllegalStateException("Invalid magic");
                    }
                    profiles = wi.H(baselineStream, uo.X(baselineStream, 4), writer.e);
                } catch (IOException e) {
                    diagnostics.g(7, e);
                    profiles = null;
                } catch (IllegalStateException e) {
                    diagnostics.g(8, e);
                    profiles = null;
                } finally {
                    try {
                        baselineStream.close();
                    } catch (IOException e) {
                        diagnostics.g(7, e);
                    }
                }
                // Failed parsing leaves writer.g null, which skips both the metadata merge and the
                // transcoding below.
                writer.g = profiles;
            }

            // merge the profile metadata where the platform supports it
            fs[] profiles = writer.g;
            // Metadata from baseline.profm is merged only on SDK 31 and above; below that, the
            // parsed profiles go straight to transcoding.
            if (profiles != null && Build.VERSION.SDK_INT >= 31) {
                es transcoded;
                try (FileInputStream metadataStream = writer.a(assets, "dexopt/baseline.profm")) {
                    if (metadataStream != null) {
                        // The metadata stream has its own magic, wi.p, and wi.E replaces writer.g
                        // with profiles merged against the desired version.
                        if (!Arrays.equals(wi.p, uo.X(metadataStream, 4))) {
                            throw new IllegalStateException("Invalid magic");
                        }
                        writer.g = wi.E(metadataStream, uo.X(metadataStream, 4), desiredVersion, profiles);
                        transcoded = writer;
                    } else {
                        transcoded = null;
                    }
                } catch (FileNotFoundException e) {
                    diagnostics.g(9, e);
                    transcoded = null;
                } catch (IOException e) {
                    diagnostics.g(7, e);
                    transcoded = null;
                } catch (IllegalStateException e) {
                    // Bad metadata clears writer.g, so nothing is written in that run, whereas a
                    // missing or unreadable metadata file keeps the baseline profiles.
                    writer.g = null;
                    diagnostics.g(8, e);
                    transcoded = null;
                }
                if (transcoded != null) {
                    writer = transcoded;
                }
            }

            // transcode the profile to the device's format
            gb1 writerDiagnostics = writer.b;
            fs[] transcodeProfiles = writer.g;
            byte[] transcodeVersion = writer.c;
            if (transcodeProfiles != null && transcodeVersion != null) {
                if (!writer.f) {
                    dr1.d("This device doesn't support aot. Did you call deviceSupportsAotProfile()?");
                    return;
                }
                // The output starts with the magic and the version bytes before wi.P appends the
                // profile data. writer.h is set only when wi.P returns true, and writer.g is
                // cleared afterwards whatever the outcome.
                try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                    output.write(magic);
                    output.write(transcodeVersion);
                    if (wi.P(output, transcodeVersion, transcodeProfiles)) {
                        writer.h = output.toByteArray();
                    } else {
                        writerDiagnostics.g(5, null);
                    }
                } catch (IOException e) {
                    writerDiagnostics.g(7, e);
                } catch (IllegalStateException e) {
                    writerDiagnostics.g(8, e);
                }
                writer.g = null;
            }

            // write the transcoded profile under a file lock
            byte[] transcodedProfile = writer.h;
            boolean written;
            if (transcodedProfile == null) {
                written = false;
            } else {
                if (!writer.f) {
                    dr1.d("This device doesn't support aot. Did you call deviceSupportsAotProfile()?");
                    return;
                }
                // The file is truncated when opened, and tryLock does not block: it returns null
                // when another process holds the lock. That null becomes an IOException reported
                // as code 7.
                try (InputStream input = new ByteArrayInputStream(transcodedProfile);
                        FileOutputStream output = new FileOutputStream(writer.d);
                        FileChannel channel = output.getChannel();
                        FileLock lock = channel.tryLock()) {
                    if (lock == null || !lock.isValid()) {
                        throw new IOException("Unable to acquire a lock on the underlying file channel.");
                    }
                    // Copies in 512-byte chunks until read returns -1 or 0.
                    byte[] buffer = new byte[512];
                    while (true) {
                        int read = input.read(buffer);
                        if (read <= 0) {
                            break;
                        }
                        output.write(buffer, 0, read);
                    }
                    // Code 1 is reported only after every byte has been copied while the lock is
                    // held.
                    writer.b(1, null);
                    written = true;
                } catch (FileNotFoundException e) {
                    writer.b(6, e);
                    written = false;
                } catch (IOException e) {
                    writer.b(7, e);
                    written = false;
                } finally {
                    // Both buffers are dropped in finally, so the writer keeps no profile data
                    // after this step, whether or not it wrote.
                    writer.h = null;
                    writer.g = null;
                }
            }
            // The stamp is written only after a successful write, so a failed run is retried on
            // the next call even without force.
            if (written) {
                writeProfileTimestamp(packageInfo, filesDir);
            }
            // The second argument to jb1.c is true only when a forced call actually wrote the
            // profile.
            jb1.c(context, written && forceWriteProfile);
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally; the throw keyword satisfies the compiler, and
            // the original Throwable reaches the caller unwrapped, checked or not.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Changed flags use two bits per parameter: 0x6 for modifier and 0x30 for content. When the
     * caller left a slot at zero, f or h sets 4 or 32 for different and 2 or 16 for same. N
     * receives bit 0 and whether the masked value differs from 18 (2|16), so the second argument
     * is false only when both are marked same. When N returns false, Q() runs instead of the body.
     */
    public static final void hostContent(qu0 modifier, wk content, l60 composer, int changed) {
        composer.X(2064964257);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (composer.f(modifier) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.h(content) ? 32 : 16;
        }
        if (composer.N(dirty & 1, (dirty & 0x13) != 18)) {
            // Moves the content field up one slot and marks the middle parameter, null here, with
            // 0x30: a dirty value of 0x24 becomes 0x100 | 0x34 = 0x134.
            hostContentInternal(modifier, content, composer, dirty << 3 & 0x380 | (dirty & 0xe | 0x30));
        } else {
            composer.Q();
        }
        // A non-null scope from r() gets a v7 holding the same modifier, content and original
        // changed value. The last argument is 0 here and 1 in hostContentInternal, so the two
        // functions record distinct restart objects.
        jd1 scope = composer.r();
        if (scope != null) {
            scope.d = new v7(modifier, content, changed, 0);
        }
    }

    /**
     * Checks three slots, the middle one always against null, and treats the call as unchanged
     * only when the mask equals 146 (2|16|128). The z41 state and its w7 callback are created once
     * per slot and never rebuilt. The callback feeds rememberViewBoundState, whose u7 goes through
     * q12.b.a. The content is wrapped in an x7 by fq.y with key -291176396 before both reach e2.b.
     */
    public static final void hostContentInternal(qu0 modifier, wk content, l60 composer, int changed) {
        composer.X(771959668);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (composer.f(modifier) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.h(null) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composer.h(content) ? 256 : 128;
        }
        if (composer.N(dirty & 1, (dirty & 0x93) != 146)) {
            Object cachedState = composer.K();
            bl1 empty = wl.a;
            if (cachedState == empty) {
                z41 created = new z41(null, w2.W);
                composer.g0(created);
                cachedState = created;
            }
            cx0 state = (cx0) cachedState;
            Object cachedCallback = composer.K();
            if (cachedCallback == empty) {
                cachedCallback = new w7(state, 0);
                composer.g0(cachedCallback);
            }
            u7 viewState = rememberViewBoundState((e50) cachedCallback, composer, 0);
            e2.b(q12.b.a(viewState), fq.y(-291176396, new x7(modifier, state, content, 0), composer), composer, 56);
        } else {
            composer.Q();
        }
        jd1 scope = composer.r();
        if (scope != null) {
            scope.d = new v7(modifier, content, changed, 1);
        }
    }

    /**
     * Bit 0 of defaults marks the modifier as omitted: its slot is forced to 6 and the body
     * replaces the modifier with nu0.a. The xw1 state is made once per slot from w2.Y.
     */
    public static final void subcomposeLayout(qu0 modifier, t50 measurePolicy, l60 composer, int changed,
            int defaults) {
        composer.X(-1298353104);
        int modifierDefault = defaults & 1;
        int dirty;
        if (modifierDefault != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            dirty = (composer.f(modifier) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.h(measurePolicy) ? 32 : 16;
        }
        if (composer.N(dirty & 1, (dirty & 0x13) != 18)) {
            if (modifierDefault != 0) {
                modifier = nu0.a;
            }
            Object cachedState = composer.K();
            if (cachedState == wl.a) {
                cachedState = new xw1(w2.Y);
                composer.g0(cachedState);
            }
            // The state takes the first slot of subcomposeLayoutWithState, so dirty << 3 & 0x3f0
            // shifts modifier and policy up one slot: dirty 0x26 becomes 0x130.
            subcomposeLayoutWithState((xw1) cachedState, modifier, measurePolicy, composer, dirty << 3 & 0x3f0);
        } else {
            composer.Q();
        }
        jd1 scope = composer.r();
        if (scope != null) {
            // modifier was reassigned above, so the restart object can hold nu0.a together with
            // the defaults mask and the original changed value.
            scope.d = new zp1(modifier, measurePolicy, changed, defaults);
        }
    }

    /**
     * The state is compared with h and the modifier with f, matching the three slots in order. The
     * key hash, composition context, materialized modifier and locals are taken before Z(). The
     * node then takes k() when S is set and j0() otherwise. The u32 calls before p(true) hand the
     * values to setters from the state and from w2, with u32.i run between the locals and the
     * modifier.
     */
    public static final void subcomposeLayoutWithState(xw1 state, qu0 modifier, t50 measurePolicy, l60 composer,
            int changed) {
        composer.X(-511989831);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (composer.h(state) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.f(modifier) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composer.h(measurePolicy) ? 256 : 128;
        }
        if (composer.N(dirty & 1, (dirty & 0x93) != 146)) {
            int compositeKeyHash = Long.hashCode(composer.T);
            j60 compositionContext = rememberCompositionContext(composer);
            qu0 materialized = l82.M(composer, modifier);
            f61 locals = composer.l();
            composer.Z();
            if (composer.S) {
                composer.k();
            } else {
                composer.j0();
            }
            u32.j(state.c, composer, state);
            u32.j(state.d, composer, compositionContext);
            u32.j(state.e, composer, measurePolicy);
            u32.j(w2.z, composer, locals);
            u32.i(composer);
            u32.j(w2.y, composer, materialized);
            u32.j(w2.B, composer, compositeKeyHash);
            composer.p(true);
            // The cj1 effect over the state goes through fq.h only when z() is false. Both
            // branches open a W group that the following p(false) closes.
            if (!composer.z()) {
                composer.W(-1259245908);
                boolean stateChanged = composer.h(state);
                Object cachedEffect = composer.K();
                if (stateChanged || cachedEffect == wl.a) {
                    cachedEffect = new cj1(7, state);
                    composer.g0(cachedEffect);
                }
                fq.h((e50) cachedEffect, composer);
                composer.p(false);
            } else {
                composer.W(-1259187287);
                composer.p(false);
            }
        } else {
            composer.Q();
        }
        jd1 scope = composer.r();
        if (scope != null) {
            scope.d = new g7(state, modifier, measurePolicy, changed, 15);
        }
    }

    /**
     * Defaults bits: 0x100 enabled, 0x800 keyboardOptions, 0x8000 singleLine, 0x10000 maxLines,
     * 0x20000 minLines, 0x40000 visualTransformation. Other slots, such as size, colors,
     * cornerRadius, textStyle, keyboardActions, onTextLayout and cursorBrush, get fixed flags
     * (0x32c00, 0xc00000, 0x30000000) instead of being compared.
     */
    public static final void textField(String value, p50 onValueChange, qu0 modifier, long size, b22 colors,
            float cornerRadius, String label, boolean enabled, n42 textStyle, ri0 keyboardOptions,
            qi0 keyboardActions, boolean singleLine, int maxLines, int minLines, kb2 visualTransformation,
            p50 onTextLayout, jf cursorBrush, l60 composer, int changed, int changed1, int defaults) {
        composer.X(-684864417);
        int dirtyValue = changed | (composer.f(value) ? 4 : 2);
        int dirty = ((changed & 0x30) == 0 ? dirtyValue | (composer.h(onValueChange) ? 32 : 16) : dirtyValue) | 0x32c00;
        if ((changed & 0x180000) == 0) {
            dirty |= composer.f(label) ? 1048576 : 524288;
        }
        int dirtyWithStyle = dirty | 0xc00000;
        int enabledDefault = defaults & 0x100;
        int enabledValueFlag = 67108864;
        int dirtyWithEnabled;
        if (enabledDefault != 0) {
            dirtyWithEnabled = dirty | 0x6c00000;
        } else {
            dirtyWithEnabled = dirtyWithStyle | (composer.g(enabled) ? 67108864 : 33554432);
        }
        int fullDirty = dirtyWithEnabled | 0x30000000;
        int dirty1 = changed1 | 2;
        int keyboardOptionsDefault = defaults & 0x800;
        ri0 resolvedKeyboardOptions;
        if (keyboardOptionsDefault != 0) {
            dirty1 = changed1 | 0x32;
            resolvedKeyboardOptions = keyboardOptions;
        } else {
            resolvedKeyboardOptions = keyboardOptions;
            if ((changed1 & 0x30) == 0) {
                dirty1 |= composer.f(keyboardOptions) ? 32 : 16;
            }
        }
        int dirty1WithLines = dirty1 | 0x6d80;
        int singleLineDefault = defaults & 0x8000;
        if (singleLineDefault != 0) {
            dirty1WithLines = 0x36d80 | dirty1;
        } else if ((changed1 & 0x30000) == 0) {
            dirty1WithLines |= composer.g(singleLine) ? 131072 : 65536;
        }
        if ((changed1 & 0x180000) == 0) {
            int maxLinesFlag;
            if ((defaults & 0x10000) == 0 && composer.d(maxLines)) {
                maxLinesFlag = 1048576;
            } else {
                maxLinesFlag = 524288;
            }
            dirty1WithLines |= maxLinesFlag;
        }
        int minLinesDefault = defaults & 0x20000;
        if (minLinesDefault != 0) {
            dirty1WithLines |= 0xc00000;
        } else if ((changed1 & 0xc00000) == 0) {
            dirty1WithLines |= composer.d(minLines) ? 8388608 : 4194304;
        }
        int transformationDefault = defaults & 0x40000;
        int dirty1WithTransformation;
        kb2 resolvedTransformation;
        if (transformationDefault != 0) {
            dirty1WithTransformation = dirty1WithLines | 0x6000000;
            resolvedTransformation = visualTransformation;
        } else {
            resolvedTransformation = visualTransformation;
            dirty1WithTransformation = dirty1WithLines
                    | (!composer.f(visualTransformation) ? 33554432 : enabledValueFlag);
        }
        int fullDirty1 = dirty1WithTransformation | 0x30000000;
        p50 resolvedOnTextLayout;
        jf resolvedCursorBrush;
        qi0 resolvedKeyboardActions;
        n42 resolvedTextStyle;
        b22 resolvedColors;
        // 306783378 is 0x12492492, the mask with bit 0 cleared. The second argument is false only
        // when, in both masks, every masked slot reads as same and bit 0 is clear; any differing
        // slot runs the body.
        if (composer.N(fullDirty & 1,
                (fullDirty & 0x12492493) != 306783378 || (fullDirty1 & 0x12492493) != 306783378)) {
            composer.S();
            bl1 empty = wl.a;
            int effectiveDirty;
            int effectiveDirty1;
            // With bit 0 of changed set and x() false, Q() runs and the caller's values are kept.
            // The slot bits of parameters that would otherwise be defaulted are cleared: 0xe000 in
            // the first mask, and 0xe, or 0x38000e for a defaulted maxLines, in the second.
            if ((changed & 1) != 0 && !composer.x()) {
                composer.Q();
                resolvedKeyboardActions = keyboardActions;
                resolvedCursorBrush = cursorBrush;
                effectiveDirty = fullDirty & ~0xe000;
                resolvedColors = colors;
                effectiveDirty1 = (defaults & 0x10000) != 0 ? fullDirty1 & ~0x38000e : fullDirty1 & ~0xe;
                resolvedOnTextLayout = onTextLayout;
                resolvedTextStyle = textStyle;
            } else {
                // In this branch size, colors, textStyle, cornerRadius (16), keyboardActions,
                // onTextLayout and cursorBrush take the values computed here whatever the caller
                // passed. The other parameters take defaults only when their defaults bit is set.
                size = c22.a;
                bw1 colorSchemeLocal = lj.a;
                long firstColor = ((bj) ((kj) composer.j(colorSchemeLocal)).x.getValue()).a;
                long secondColor = ((bj) ((kj) composer.j(colorSchemeLocal)).y.getValue()).a;
                long thirdColor = ((kj) composer.j(colorSchemeLocal)).g();
                boolean colorsChanged = composer.e(firstColor) | composer.e(secondColor) | composer.e(thirdColor);
                Object cachedColors = composer.K();
                // The b22 colors are rebuilt when e reports any of the three scheme colors as
                // different. The cursor brush is an au1 over colors.c, the third of them.
                if (colorsChanged || cachedColors == empty) {
                    cachedColors = new b22(firstColor, secondColor, thirdColor);
                    composer.g0(cachedColors);
                }
                resolvedColors = (b22) cachedColors;
                effectiveDirty = fullDirty & ~0xe000;
                enabled = enabledDefault != 0 ? true : enabled;
                resolvedTextStyle = (n42) ((p42) composer.j(q42.a)).a.getValue();
                effectiveDirty1 = fullDirty1 & ~0xe;
                resolvedKeyboardOptions = keyboardOptionsDefault != 0 ? ri0.b : keyboardOptions;
                if (singleLineDefault != 0) {
                    singleLine = false;
                }
                if ((defaults & 0x10000) != 0) {
                    effectiveDirty1 = fullDirty1 & ~0x38000e;
                    // maxLines is defaulted after singleLine: a defaulted singleLine of false
                    // gives Integer.MAX_VALUE, while an explicit true gives 1.
                    maxLines = singleLine ? 1 : Integer.MAX_VALUE;
                }
                if (minLinesDefault != 0) {
                    minLines = 1;
                }
                if (transformationDefault != 0) {
                    resolvedTransformation = bl1.t;
                }
                Object cachedOnTextLayout = composer.K();
                if (cachedOnTextLayout == empty) {
                    cachedOnTextLayout = new oq1(19);
                    composer.g0(cachedOnTextLayout);
                }
                resolvedOnTextLayout = (p50) cachedOnTextLayout;
                au1 cursorColor = new au1(resolvedColors.c);
                cornerRadius = 16.0F;
                resolvedKeyboardActions = qi0.a;
                resolvedCursorBrush = cursorColor;
            }
            composer.q();
            composer.W(-1700057764);
            Object cachedSource = composer.K();
            if (cachedSource == empty) {
                cachedSource = new gw0();
                composer.g0(cachedSource);
            }
            gw0 interactionSource = (gw0) cachedSource;
            composer.p(false);
            Object cachedFocused = composer.K();
            if (cachedFocused == empty) {
                cachedFocused = fp.P(Boolean.FALSE);
                composer.g0(cachedFocused);
            }
            cx0 focused = (cx0) cachedFocused;
            boolean sourceChanged = composer.f(interactionSource);
            Object cachedCollector = composer.K();
            if (sourceChanged || cachedCollector == empty) {
                cachedCollector = new lw(interactionSource, focused, null, 1);
                composer.g0(cachedCollector);
            }
            fq.f((t50) cachedCollector, composer, interactionSource);
            // The label state is recomputed when value or label is reported different (4 in the
            // value slot, 0x100000 in the label slot) or the slot is empty. An empty label gives
            // Hidden whatever the value; label "Name" with value "" gives Normal, and typing "a"
            // then gives Floating.
            int labelStateChanged = ((effectiveDirty & 0xe) == 4 ? 1 : 0)
                    | ((effectiveDirty & 0x380000) == 1048576 ? 1 : 0);
            Object cachedLabelState = composer.K();
            if (labelStateChanged != 0 || cachedLabelState == empty) {
                if (label.length() == 0) {
                    cachedLabelState = yi0.Hidden;
                } else if (value.length() > 0) {
                    cachedLabelState = yi0.Floating;
                } else {
                    cachedLabelState = yi0.Normal;
                }
                composer.g0(cachedLabelState);
            }
            yi0 labelState = (yi0) cachedLabelState;
            // fp.U wraps both callbacks, and getValue is read just before yc.a, so the field
            // receives the latest onValueChange and onTextLayout objects.
            sv1 currentOnValueChange = fp.U(onValueChange, composer);
            sv1 currentOnTextLayout = fp.U(resolvedOnTextLayout, composer);
            long contentColor = ((bj) composer.j(kn.a)).a;
            boolean styleChanged = composer.f(resolvedTextStyle) | composer.e(contentColor);
            Object cachedStyle = composer.K();
            if (styleChanged || cachedStyle == empty) {
                long color = resolvedTextStyle.a();
                // A color of 16L from a() is replaced by the ambient color read through kn.a. The
                // merged n42 reuses spanStyle.a when bj.c matches it, wraps other colors in ij,
                // and uses bl1.p if the value is still 16L. It is cached and rebuilt when the
                // style or ambient color is reported different.
                if (color == 16L) {
                    color = contentColor;
                }
                if ((0xfffffe & 1) != 0) {
                    color = resolvedTextStyle.a.a.d();
                }
                zu1 spanStyle = resolvedTextStyle.a;
                long fontSize = spanStyle.b;
                x40 fontWeight = spanStyle.c;
                v40 fontStyle = spanStyle.d;
                w40 fontSynthesis = spanStyle.e;
                rq fontFamily = spanStyle.f;
                String fontFeatureSettings = spanStyle.g;
                long letterSpacing = spanStyle.h;
                oc baselineShift = spanStyle.i;
                l32 geometricTransform = spanStyle.j;
                oq0 localeList = spanStyle.k;
                long background = spanStyle.l;
                w12 decoration = spanStyle.m;
                sq1 shadow = spanStyle.n;
                uo drawStyle = spanStyle.o;
                t41 paragraphStyle = resolvedTextStyle.b;
                int textAlign = paragraphStyle.a;
                int textDirection = (0xfffffe & 0x10000) != 0 ? paragraphStyle.b : 1;
                long lineHeight = paragraphStyle.c;
                m32 textIndent = paragraphStyle.d;
                w71 platformStyle = resolvedTextStyle.c;
                hp0 lineHeightStyle = paragraphStyle.f;
                int lineBreak = paragraphStyle.g;
                int hyphens = paragraphStyle.h;
                c42 textMotion = paragraphStyle.i;
                n42 mergedStyle = new n42(new zu1(bj.c(color, spanStyle.a.d()) ? spanStyle.a
                        : color != 16L ? new ij(color) : bl1.p, fontSize, fontWeight, fontStyle, fontSynthesis,
                        fontFamily, fontFeatureSettings, letterSpacing, baselineShift, geometricTransform, localeList,
                        background, decoration, shadow, drawStyle),
                        new t41(textAlign, textDirection, lineHeight, textIndent,
                                platformStyle != null ? platformStyle.a : null, lineHeightStyle, lineBreak, hyphens,
                                textMotion),
                        platformStyle);
                composer.g0(mergedStyle);
                cachedStyle = mergedStyle;
            }
            n42 mergedTextStyle = (n42) cachedStyle;
            p50 latestOnValueChange = (p50) currentOnValueChange.getValue();
            p50 latestOnTextLayout = (p50) currentOnTextLayout.getValue();
            // The decoration box is a g22 over label, label state, colors, radius, size and the
            // focused cell, wrapped by fq.y with key -271446756 and passed to yc.a.
            wk decorationBox = fq.y(-271446756,
                    new g22(label, labelState, resolvedColors, cornerRadius, size, focused), composer);
            // The last two arguments repack both masks into yc.a's parameter order. shiftedDirty1
            // and reducedDirty1 move the second mask's fields, and constants such as 0x6000 and
            // 0x30000 mark slots as fixed.
            int shiftedDirty1 = effectiveDirty1 << 9;
            int reducedDirty1 = effectiveDirty1 >> 21;
            yc.a(value, latestOnValueChange, modifier, enabled, mergedTextStyle, resolvedKeyboardOptions,
                    resolvedKeyboardActions, singleLine, maxLines, minLines, resolvedTransformation,
                    latestOnTextLayout, interactionSource, resolvedCursorBrush, decorationBox, composer,
                    effectiveDirty & 0x38e | effectiveDirty >> 15 & 0x1c00 | 0x6000 | effectiveDirty1 << 15 & 0x380000
                            | 0xc00000 | 0xe000000 & shiftedDirty1 | shiftedDirty1 & 0x70000000,
                    reducedDirty1 & 0x70 | (reducedDirty1 & 0xe | 0x30000));
        } else {
            composer.Q();
            resolvedColors = colors;
            resolvedTextStyle = textStyle;
            resolvedOnTextLayout = onTextLayout;
            resolvedCursorBrush = cursorBrush;
            resolvedKeyboardOptions = keyboardOptions;
            resolvedKeyboardActions = keyboardActions;
        }
        // The restart object gets the resolved colors, style, options and callbacks. Parameters
        // reassigned above (size, cornerRadius, enabled, singleLine, maxLines, minLines) are
        // stored with their new values, together with the original changed, changed1 and defaults
        // masks.
        jd1 scope = composer.r();
        if (scope != null) {
            scope.d = new h22(value, onValueChange, modifier, size, resolvedColors, cornerRadius, label, enabled,
                    resolvedTextStyle, resolvedKeyboardOptions, resolvedKeyboardActions, singleLine, maxLines,
                    minLines, resolvedTransformation, resolvedOnTextLayout, resolvedCursorBrush, changed, changed1,
                    defaults);
        }
    }

    /**
     * The two h(null) checks fill slots for parameters passed as null here. Border width animates
     * through s8.a towards c22.b when focused and 0 otherwise; border color animates through yr1.a
     * towards colors.c when focused and colors.a otherwise. Label offset and font size are also
     * animated values.
     */
    public static final void textFieldContainer(String label, yi0 labelState, b22 colors, float cornerRadius,
            long size, boolean focused, t50 content, l60 composer, int changed) {
        composer.X(130798447);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (composer.f(label) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.d(labelState.ordinal()) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composer.f(colors) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= composer.c(cornerRadius) ? 2048 : 1024;
        }
        if ((changed & 0x6000) == 0) {
            dirty |= composer.e(size) ? 16384 : 8192;
        }
        if ((0x30000 & changed) == 0) {
            dirty |= composer.h(null) ? 131072 : 65536;
        }
        if ((0x180000 & changed) == 0) {
            dirty |= composer.h(null) ? 1048576 : 524288;
        }
        if ((0xc00000 & changed) == 0) {
            dirty |= composer.g(focused) ? 8388608 : 4194304;
        }
        if ((0x6000000 & changed) == 0) {
            dirty |= composer.h(content) ? 67108864 : 33554432;
        }
        if (composer.N(dirty & 1, (0x2492493 & dirty) != 38347922)) {
            float labelOffset = 0.0F;
            sv1 borderWidth = s8.a(focused ? c22.b : 0.0F, null, composer, 0, 14);
            long borderColorTarget;
            if (focused) {
                borderColorTarget = colors.c;
            } else {
                borderColorTarget = colors.a;
            }
            sv1 borderColor = yr1.a(borderColorTarget, null, composer, 0, 14);
            // Ordinals 0, 1 and 2 keep a zero offset, and ordinal 3 lifts the label by half of
            // du.a(size): a height of 56 gives -28. Any other ordinal calls ka.o() and returns
            // before a restart object is recorded.
            int ordinal = labelState.ordinal();
            if (ordinal != 0 && ordinal != 1 && ordinal != 2) {
                if (ordinal != 3) {
                    ka.o();
                    return;
                }
                labelOffset = -du.a(size) / 2.0F;
            }
            sv1 labelOffsetState = s8.a(labelOffset, null, composer, 0, 14);
            float labelFontSize;
            // Only the state that k22 maps to case 1 uses c22.c; every other state uses c22.d.
            switch (k22.$SwitchMap$unnamed$yi0[labelState.ordinal()]) {
                case 1:
                    labelFontSize = c22.c;
                    break;
                default:
                    labelFontSize = c22.d;
                    break;
            }
            sv1 labelFontSizeState = s8.a(labelFontSize, null, composer, 0, 14);
            boolean sizeChanged = ((dirty & 0xe000) == 16384) | (composer.g(false) | composer.g(false));
            Object cachedSizeModifier = composer.K();
            bl1 empty = wl.a;
            // The size modifier is e2.R of nu0.a with width du.b(size) and height du.a(size). It
            // is rebuilt when size is reported different (16384 in the 0xe000 slot) or the read
            // returns wl.a.
            if (sizeChanged || cachedSizeModifier == empty) {
                float width = du.b(size);
                float height = du.a(size);
                cachedSizeModifier = e2.R(nu0.a, width, height);
                composer.g0(cachedSizeModifier);
            }
            qu0 sizeModifier = (qu0) cachedSizeModifier;
            float animatedFontSize = ((au) labelFontSizeState.getValue()).e;
            long labelColor = colors.b;
            long containerColor = colors.a;
            // Each animated state is wrapped in a provider, un1 tag 4 for width, o60 for color and
            // un1 tag 5 for offset. A provider is rebuilt only when its state object changes, so
            // textFieldContainerLayout gets stable e50 objects instead of raw values.
            boolean widthChanged = composer.f(borderWidth);
            Object cachedWidthProvider = composer.K();
            if (widthChanged || cachedWidthProvider == empty) {
                cachedWidthProvider = new un1(borderWidth, 4);
                composer.g0(cachedWidthProvider);
            }
            e50 borderWidthProvider = (e50) cachedWidthProvider;
            boolean colorChanged = composer.f(borderColor);
            Object cachedColorProvider = composer.K();
            if (colorChanged || cachedColorProvider == empty) {
                cachedColorProvider = new o60(1, borderColor);
                composer.g0(cachedColorProvider);
            }
            e50 borderColorProvider = (e50) cachedColorProvider;
            boolean offsetChanged = composer.f(labelOffsetState);
            Object cachedOffsetProvider = composer.K();
            if (offsetChanged || cachedOffsetProvider == empty) {
                cachedOffsetProvider = new un1(labelOffsetState, 5);
                composer.g0(cachedOffsetProvider);
            }
            e50 labelOffsetProvider = (e50) cachedOffsetProvider;
            // The two masks repack this function's slots into textFieldContainerLayout's parameter
            // order; label stays in the first slot through dirty & 0xe.
            int shiftedDirty = dirty << 12;
            textFieldContainerLayout(label, animatedFontSize, labelColor, labelState, containerColor,
                    borderWidthProvider, borderColorProvider, cornerRadius, sizeModifier, labelOffsetProvider, size,
                    content, composer,
                    dirty & 0xe | dirty << 6 & 0x1c00 | 0x1c00000 & shiftedDirty | shiftedDirty & 0x70000000,
                    dirty >> 18 & 0xe | dirty >> 6 & 0x380 | dirty >> 15 & 0x1c00);
        } else {
            composer.Q();
        }
        jd1 scope = composer.r();
        if (scope != null) {
            scope.d = new i22(label, labelState, colors, cornerRadius, size, focused, content, changed);
        }
    }

    /**
     * Builds a background modifier, then nests layout nodes: an outer box carrying the border, a
     * row centred vertically, a box holding the label, and inside it the content box. Each node
     * follows one sequence: a hash from composer.T, locals from l(), a modifier through l82.M,
     * Z(), then k() or j0() depending on S, then setters for policy, locals, key hash and
     * modifier.
     */
    public static final void textFieldContainerLayout(String label, float labelFontSize, long labelColor,
            yi0 labelState, long containerColor, e50 borderWidth, e50 borderColor, float cornerRadius,
            qu0 sizeModifier, e50 labelOffset, long size, t50 content, l60 composer, int changed, int changed1) {
        composer.X(1475752196);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = changed | (composer.f(label) ? 4 : 2);
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.c(labelFontSize) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composer.e(labelColor) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= composer.d(labelState.ordinal()) ? 2048 : 1024;
        }
        if ((changed & 0x6000) == 0) {
            dirty |= composer.e(containerColor) ? 16384 : 8192;
        }
        if ((changed & 0x30000) == 0) {
            dirty |= composer.h(borderWidth) ? 131072 : 65536;
        }
        if ((changed & 0x180000) == 0) {
            dirty |= composer.h(borderColor) ? 1048576 : 524288;
        }
        if ((changed & 0xc00000) == 0) {
            dirty |= composer.c(cornerRadius) ? 8388608 : 4194304;
        }
        if ((changed & 0x6000000) == 0) {
            dirty |= composer.f(sizeModifier) ? 67108864 : 33554432;
        }
        int fullDirty = (changed & 0x30000000) == 0 ? dirty | (composer.h(null) ? 536870912 : 268435456) : dirty;
        int dirty1;
        if ((changed1 & 6) == 0) {
            dirty1 = (composer.h(null) ? 4 : 2) | changed1;
        } else {
            dirty1 = changed1;
        }
        if ((changed1 & 0x30) == 0) {
            dirty1 |= composer.h(labelOffset) ? 32 : 16;
        }
        if ((changed1 & 0x180) == 0) {
            dirty1 |= composer.e(size) ? 256 : 128;
        }
        if ((changed1 & 0xc00) == 0) {
            dirty1 |= composer.h(content) ? 2048 : 1024;
        }
        if (composer.N(fullDirty & 1, (fullDirty & 0x12492493) != 306783378 || (dirty1 & 0x493) != 1170)) {
            int shapeDirty = fullDirty >> 9 & 0x70 | 6 | fullDirty >> 15 & 0x380;
            composer.W(-1150160772);
            kv1 shapeBrush = iv1.d(containerColor, cornerRadius, cornerRadius, cornerRadius, cornerRadius, composer,
                    (shapeDirty << 9 & 0x70000 | (shapeDirty << 3 & 0x1c00 | shapeDirty & 0x3fe
                            | shapeDirty << 6 & 0xe000)) >> 3 & 0x7fffe);
            nu0 modifierRoot = nu0.a;
            qu0 background;
            // When iv1.d returns null, the background is the container colour with an hg1 shape of
            // four equal bu radii; otherwise the returned brush goes through withBrushBackground.
            if (shapeBrush == null) {
                background = withColorBackground(modifierRoot, containerColor,
                        new hg1(new bu(cornerRadius), new bu(cornerRadius), new bu(cornerRadius), new bu(cornerRadius)));
            } else {
                background = withBrushBackground(modifierRoot, shapeBrush, 4);
            }
            composer.p(false);
            int borderDirty = fullDirty >> 12;
            boolean useRenderEffect;
            // The render-effect flag needs both the mq0.a value to be true and SDK 33 or newer,
            // and it is one of the keys of the cached ms border.
            if ((Boolean) composer.j(mq0.a) && Build.VERSION.SDK_INT >= 33) {
                useRenderEffect = true;
            } else {
                useRenderEffect = false;
            }
            // The ms border is rebuilt when the radius, width provider, color provider or
            // render-effect flag is reported different. The shifted mask lets slots already marked
            // different (2048, 32, 256) skip their compare.
            boolean radiusChanged = (borderDirty & 0x1c00 ^ 0xc00) > 2048 && composer.c(cornerRadius)
                    || (borderDirty & 0xc00) == 2048;
            boolean widthChanged = ((borderDirty & 0x70 ^ 0x30) > 32 && composer.f(borderWidth)
                    || (borderDirty & 0x30) == 32) | radiusChanged | composer.c(1.1F) | composer.g(useRenderEffect);
            boolean borderChanged = ((borderDirty & 0x380 ^ 0x180) > 256 && composer.f(borderColor)
                    || (borderDirty & 0x180) == 256) | widthChanged;
            Object cachedBorder = composer.K();
            bl1 empty = wl.a;
            if (borderChanged || cachedBorder == empty) {
                cachedBorder = new ms(cornerRadius, borderWidth, useRenderEffect, borderColor);
                composer.g0(cachedBorder);
            }
            qu0 bordered = e2.F(background, (p50) cachedBorder);
            gd topStart = w2.i;
            us0 outerPolicy = ae.d(topStart, false);
            int outerHash = Long.hashCode(composer.T);
            f61 outerLocals = composer.l();
            qu0 outerModifier = l82.M(composer, bordered);
            composer.Z();
            if (composer.S) {
                composer.k();
            } else {
                composer.j0();
            }
            bf setMeasurePolicy = w2.A;
            u32.j(setMeasurePolicy, composer, outerPolicy);
            bf setLocals = w2.z;
            u32.j(setLocals, composer, outerLocals);
            bf setKeyHash = w2.B;
            u32.j(setKeyHash, composer, outerHash);
            u32.i(composer);
            bf setModifier = w2.y;
            u32.j(setModifier, composer, outerModifier);
            g20 fillModifier = ds1.a;
            fd centerVertically = w2.p;
            og1 rowPolicy = ng1.a(e2.d, centerVertically, composer, 48);
            int rowHash = Long.hashCode(composer.T);
            f61 rowLocals = composer.l();
            qu0 rowModifier = l82.M(composer, fillModifier);
            composer.Z();
            if (composer.S) {
                composer.k();
            } else {
                composer.j0();
            }
            u32.j(setMeasurePolicy, composer, rowPolicy);
            u32.j(setLocals, composer, rowLocals);
            e20.j(rowHash, composer, setKeyHash, composer);
            u32.j(setModifier, composer, rowModifier);
            composer.W(2015547371);
            composer.p(false);
            // nk0(1.0F, true) is chained in front of sizeModifier, and the label box uses w2.f
            // alignment.
            qu0 weighted = new nk0(1.0F, true).c(sizeModifier);
            us0 labelPolicy = ae.d(w2.f, false);
            int labelHash = Long.hashCode(composer.T);
            f61 labelLocals = composer.l();
            qu0 labelModifier = l82.M(composer, weighted);
            composer.Z();
            if (composer.S) {
                composer.k();
            } else {
                composer.j0();
            }
            u32.j(setMeasurePolicy, composer, labelPolicy);
            u32.j(setLocals, composer, labelLocals);
            e20.j(labelHash, composer, setKeyHash, composer);
            u32.j(setModifier, composer, labelModifier);
            // Label text is emitted only for states other than Hidden and Placeholder, with weight
            // x40.h and the animated font size. Its lf1 offset over the labelOffset provider is
            // rebuilt only when that provider is reported different (32 in dirty1's 0x70 slot).
            if (labelState != yi0.Hidden && labelState != yi0.Placeholder) {
                composer.W(1058367835);
                long labelTextSize = u42.f(4294967296L, labelFontSize);
                x40 labelWeight = x40.h;
                int offsetChanged = (dirty1 & 0x70) == 32 ? 1 : 0;
                Object cachedOffset = composer.K();
                if (offsetChanged != 0 || cachedOffset == empty) {
                    cachedOffset = new lf1(labelOffset, 2);
                    composer.g0(cachedOffset);
                }
                eq.g(label, wi.B(modifierRoot, (p50) cachedOffset), labelColor, labelTextSize, labelWeight, 0L,
                        new u02(5), 0L, 0, false, 0, 0, null, composer,
                        0x180000 | fullDirty & 0xe | fullDirty & 0x380, 0, 261032);
                composer.p(false);
            } else {
                composer.W(1058742222);
                composer.p(false);
            }
            // A Floating label pushes the content down by half the height, so a height of 56 gives
            // an offset of 28; other states use 0.
            qu0 contentOffset = wi.C(0.0F, labelState == yi0.Floating ? du.a(size) / 2.0F : 0.0F, 1);
            us0 contentPolicy = ae.d(topStart, false);
            int contentHash = Long.hashCode(composer.T);
            f61 contentLocals = composer.l();
            qu0 contentModifier = l82.M(composer, contentOffset);
            composer.Z();
            if (composer.S) {
                composer.k();
            } else {
                composer.j0();
            }
            u32.j(setMeasurePolicy, composer, contentPolicy);
            u32.j(setLocals, composer, contentLocals);
            e20.j(contentHash, composer, setKeyHash, composer);
            u32.j(setModifier, composer, contentModifier);
            // content receives dirty1 >> 9 & 0xe, which moves its 0xc00 slot down to the first
            // position (0xc00 becomes 0x6).
            content.h(composer, dirty1 >> 9 & 0xe);
            // Nodes close innermost first: content box, label box, the W(2016547307) group, row,
            // outer box. Any change to the nesting above needs the matching change here.
            composer.p(true);
            composer.p(true);
            composer.W(2016547307);
            composer.p(false);
            composer.p(true);
            composer.p(true);
        } else {
            composer.Q();
        }
        jd1 scope = composer.r();
        if (scope != null) {
            scope.d = new j22(label, labelFontSize, labelColor, labelState, containerColor, borderWidth, borderColor,
                    cornerRadius, sizeModifier, labelOffset, size, content, changed, changed1);
        }
    }

    /**
     * The shape is fixed to ns0.p and the color to 0L, so only the brush paints.
     */
    public static qu0 withBrushBackground(qu0 modifier, qq1 brush, int defaults) {
        y80 shape = ns0.p;
        return modifier.c(new ec(0L, brush, shape, 1));
    }

    /**
     * Passes the color with no brush and the caller's shape.
     */
    public static final qu0 withColorBackground(qu0 modifier, long color, vq1 shape) {
        return modifier.c(new ec(color, null, shape, 2));
    }

    /**
     * Fewer than two items count as horizontal. Otherwise the absolute x and y differences between
     * consecutive positions from g().c() are packed into pz0 values and folded with pz0.e. The
     * result is true only when its y part is below its x part. Two items at (0, 10) and (120, 12)
     * give dx 120 and dy 2, so true; at (0, 0) and (0, 80) the answer is false.
     */
    public static final boolean isHorizontalCollection(ArrayList items) {
        if (items.size() >= 2) {
            List deltas;
            if (items.size() <= 1) {
                deltas = m00.e;
            } else {
                ArrayList offsets = new ArrayList<>();
                Object previous = items.get(0);
                int last = items.size() - 1;
                int index = 0;
                while (index < last) {
                    index++;
                    Object current = items.get(index);
                    xo1 currentNode = (xo1) current;
                    xo1 previousNode = (xo1) previous;
                    // The packed long holds x as float bits in its upper 32 bits and y in its
                    // lower 32. Float.intBitsToFloat restores each value, and the delta is packed
                    // back the same way.
                    float dx = Math.abs(Float.intBitsToFloat((int) (previousNode.g().c() >> 32))
                            - Float.intBitsToFloat((int) (currentNode.g().c() >> 32)));
                    float dy = Math.abs(Float.intBitsToFloat((int) (previousNode.g().c() & 0xffffffffL))
                            - Float.intBitsToFloat((int) (currentNode.g().c() & 0xffffffffL)));
                    long packed = (long) Float.floatToRawIntBits(dx) << 32 | Float.floatToRawIntBits(dy) & 0xffffffffL;
                    offsets.add(new pz0(packed));
                    previous = current;
                }
                deltas = offsets;
            }
            long total;
            if (deltas.size() == 1) {
                total = ((pz0) vi.Y(deltas)).a;
            } else {
                if (deltas.isEmpty()) {
                    fq0.c("Empty collection can't be reduced.");
                }
                Object accumulated = vi.Y(deltas);
                int lastIndex = deltas.size() - 1;
                if (1 <= lastIndex) {
                    int index = 1;
                    while (true) {
                        long next = ((pz0) deltas.get(index)).a;
                        long sum = pz0.e(((pz0) accumulated).a, next);
                        accumulated = new pz0(sum);
                        if (index == lastIndex) {
                            break;
                        }
                        index++;
                    }
                }
                total = ((pz0) accumulated).a;
            }
            float totalX = Float.intBitsToFloat((int) (total >> 32));
            // The negated < makes equal totals and NaN values count as not horizontal.
            if (!(Float.intBitsToFloat((int) (0xffffffffL & total)) < totalX)) {
                return false;
            }
        }
        return true;
    }

    public static Bundle callBridge(Context context, Bundle extras, String method) {
        return context.getContentResolver()
                .call(Uri.parse("content://" + CONTENT_BRIDGE_AUTHORITY), method, null, extras);
    }


    /**
     * Accepts 2 through 36 inclusive: 36 passes, while 1 and 37 throw IllegalArgumentException
     * naming the range built by gg0(2, 36, 1).
     */
    public static void checkRadix(int radix) {
        if (2 > radix || radix >= 37) {
            throw new IllegalArgumentException("radix " + radix + " was not in valid range " + new gg0(2, 36, 1));
        }
    }

    public static qu0 indicatedClickable(qu0 modifier, gw0 interactionSource, ke0 indication, boolean enabled,
            e50 onClick) {
        qu0 clickable;
        // A ke0 indication goes into one ii element with the third flag false; a null indication
        // builds the same element without one. Label and role are always null here.
        if (indication instanceof ke0) {
            ke0 nodeIndication = (ke0) indication;
            clickable = new ii(interactionSource, nodeIndication, false, enabled, null, null, onClick);
        } else if (indication == null) {
            clickable = new ii(interactionSource, null, false, enabled, null, null, onClick);
        } else {
            nu0 root = nu0.a;
            clickable = interactionSource != null
                    ? ge0.a(root, interactionSource, indication)
                            .c(new ii(interactionSource, null, false, enabled, null, null, onClick))
                    : l82.w(root, new ji(indication, enabled, onClick));
        }
        return modifier.c(clickable);
    }

    /**
     * Each defaults bit replaces one argument: 1 forces enabled to true, 2 drops the label, 4 the
     * role and 8 the interaction source. defaults 10 keeps enabled and role but drops label and
     * source. Unlike indicatedClickable, the ii flag is true and no indication is passed.
     */
    public static qu0 clickableWithDefaults(qu0 modifier, boolean enabled, String onClickLabel, ag1 role,
            gw0 interactionSource, e50 onClick, int defaults) {
        boolean resolvedEnabled = (defaults & 1) != 0 ? true : enabled;
        String resolvedLabel = (defaults & 2) != 0 ? null : onClickLabel;
        ag1 resolvedRole = (defaults & 4) != 0 ? null : role;
        gw0 resolvedSource = (defaults & 8) != 0 ? null : interactionSource;
        return modifier.c(new ii(resolvedSource, null, true, resolvedEnabled, resolvedLabel, resolvedRole, onClick));
    }


    /**
     * For each response whose j4.m value has non-null text, finds the node by virtual id through
     * view.g() and invokes the b callback of its so1.l action with a u9 of the text. A missing
     * response, value, text, entry, node, action or callback skips that id without error.
     */
    public static void applyTranslationResponses(s4 view, LongSparseArray responses) {
        int size = responses.size();
        for (int i = 0; i < size; i++) {
            long virtualId = responses.keyAt(i);
            ViewTranslationResponse response = (ViewTranslationResponse) responses.get(virtualId);
            if (response != null) {
                TranslationResponseValue value = j4.m(response);
                if (value != null) {
                    CharSequence text = value.getText();
                    if (text != null) {
                        // The long key is narrowed with (int), so only its low 32 bits select the
                        // entry.
                        zo1 entry = (zo1) view.g().b((int) virtualId);
                        if (entry != null) {
                            xo1 node = entry.a;
                            if (node != null) {
                                to1 config = node.d;
                                dp1 translationKey = so1.l;
                                y0 translationAction = (y0) config.e.g(translationKey);
                                if (translationAction != null) {
                                    p50 action = (p50) translationAction.b;
                                    if (action != null) {
                                        action.i(new u9(text.toString()));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Clamps both heights to 262142 (an Integer.MAX_VALUE maxHeight stays unbounded) and uses
     * maxHeight, or minHeight when unbounded, to choose the width limit. Heights below 8191 allow
     * widths up to 262142, below 32767 up to 65534, below 65535 up to 32766, and larger up to
     * 8190. Example: maxHeight 40000 with minWidth 50000 gives limit 32766, so minWidth becomes
     * 32766.
     */
    public static long constraintsFittingHeight(int minWidth, int maxWidth, int minHeight, int maxHeight) {
        int widthLimit = 262142;
        int boundedMinHeight = Math.min(minHeight, 262142);
        int boundedMaxHeight;
        if (maxHeight == Integer.MAX_VALUE) {
            boundedMaxHeight = Integer.MAX_VALUE;
        } else {
            boundedMaxHeight = Math.min(maxHeight, 262142);
        }
        int heightSize;
        if (boundedMaxHeight == Integer.MAX_VALUE) {
            heightSize = boundedMinHeight;
        } else {
            heightSize = boundedMaxHeight;
        }
        if (heightSize >= 8191) {
            if (heightSize < 32767) {
                widthLimit = 65534;
            } else if (heightSize < 65535) {
                widthLimit = 32766;
            } else {
                if (heightSize >= 262143) {
                    dn.k(heightSize);
                    ka.k();
                    return 0L;
                }
                widthLimit = 8190;
            }
        }
        // An unbounded maxWidth stays Integer.MAX_VALUE and only a bounded one is cut to the
        // limit, while minWidth is always cut.
        int boundedMaxWidth = maxWidth != Integer.MAX_VALUE ? Math.min(widthLimit, maxWidth) : Integer.MAX_VALUE;
        return dn.a(Math.min(widthLimit, minWidth), boundedMaxWidth, boundedMinHeight, boundedMaxHeight);
    }

    /**
     * Mirrors constraintsFittingHeight with the axes swapped: the clamped width chooses the height
     * limit. maxWidth 10000 gives a limit of 65534, so minHeight 70000 becomes 65534.
     */
    public static long constraintsFittingWidth(int minWidth, int maxWidth, int minHeight, int maxHeight) {
        int heightLimit = 262142;
        int boundedMinWidth = Math.min(minWidth, 262142);
        int boundedMaxWidth;
        if (maxWidth == Integer.MAX_VALUE) {
            boundedMaxWidth = Integer.MAX_VALUE;
        } else {
            boundedMaxWidth = Math.min(maxWidth, 262142);
        }
        int widthSize;
        if (boundedMaxWidth == Integer.MAX_VALUE) {
            widthSize = boundedMinWidth;
        } else {
            widthSize = boundedMaxWidth;
        }
        if (widthSize >= 8191) {
            if (widthSize < 32767) {
                heightLimit = 65534;
            } else if (widthSize < 65535) {
                heightLimit = 32766;
            } else {
                if (widthSize >= 262143) {
                    dn.k(widthSize);
                    ka.k();
                    return 0L;
                }
                heightLimit = 8190;
            }
        }
        int boundedMaxHeight = maxHeight != Integer.MAX_VALUE ? Math.min(heightLimit, maxHeight) : Integer.MAX_VALUE;
        return dn.a(boundedMinWidth, boundedMaxWidth, Math.min(heightLimit, minHeight), boundedMaxHeight);
    }

    /**
     * A delegate that is not a dt gets a fresh ng(1, delegate). For a dt, the loop on dt.l either
     * marks an empty field with zg0.o and falls through to a fresh ng(2, delegate), or claims an
     * ng stored there by compare-and-set, leaving the marker in its place. A claimed ng is reset
     * and returned, unless its state is an xj with non-null d; then p() runs on it and a fresh
     * ng(2, delegate) is returned.
     */
    public static final ng getOrCreateCancellableContinuation(zn delegate) {
        if (!(delegate instanceof dt)) {
            return new ng(1, delegate);
        }
        dt dispatched = (dt) delegate;
        dv reusableMarker = zg0.o;
        AtomicReferenceFieldUpdater stateUpdater = dt.l;
        ng reusable;
        ng claimed;
        claim: while (true) {
            Object state = stateUpdater.get(dispatched);
            reusable = null;
            if (state == null) {
                stateUpdater.set(dispatched, reusableMarker);
                claimed = null;
                break;
            }
            if (state instanceof ng) {
                // A failed compare-and-set is retried while the field still holds the same ng;
                // once it changes, the outer loop reads the field afresh.
                do {
                    if (stateUpdater.compareAndSet(dispatched, state, reusableMarker)) {
                        claimed = (ng) state;
                        break claim;
                    }
                } while (stateUpdater.get(dispatched) == state);
                continue;
            }
            // A field holding the marker or a Throwable is read again unchanged, so the loop spins
            // until another thread replaces it. Any other value is reported through ka.g with
            // "Inconsistent state " and null is returned.
            if (state != reusableMarker && !(state instanceof Throwable)) {
                ka.g(state, "Inconsistent state ");
                return null;
            }
        }
        if (claimed != null) {
            AtomicReferenceFieldUpdater continuationState = ng.k;
            Object state = continuationState.get(claimed);
            if (state instanceof xj && ((xj) state).d != null) {
                claimed.p();
            } else {
                // Reuse resets ng.j to 536870911 and the ng.k state to b2.a before the same object
                // is returned.
                ng.j.set(claimed, 536870911);
                continuationState.set(claimed, b2.a);
                reusable = claimed;
            }
            if (reusable != null) {
                return reusable;
            }
        }
        return new ng(2, delegate);
    }



    /**
     * Reads a key value with wo.J and returns true when ji0.a matches it against any of ji0.h,
     * ji0.r, ji0.E or ji0.q.
     */
    public static final boolean isActivationKey(KeyEvent event) {
        long key = wo.J(event);
        return ji0.a(key, ji0.h) || ji0.a(key, ji0.r) || ji0.a(key, ji0.E) || ji0.a(key, ji0.q);
    }

    public static boolean isBlankChar(char c) {
        // Either test suffices: tab is whitespace but not a space char, and the no-break space
        // U+00A0 is a space char but not whitespace, so both count as blank here.
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }


    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast targets the erased type variable T, so no runtime check happens and the
        // Throwable is thrown unchanged. At a call such as throw sneakyThrow(e), T is inferred as
        // RuntimeException, so the caller need not declare checked exceptions.
        throw (T) thrown;
    }
}
