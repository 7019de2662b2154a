/*
 * Collects web links from the host's recognition data, resolves each through the bridge transport
 * into a preview (target package, label, optional icon), and uses it to add or rewrite
 * recommendation cards. The capture methods fill a shared link set, capped at eight. merge and the
 * bind methods call resolve, which caches every answer, misses included, for one second. applyCard
 * writes the preview into the view holder and records the icon in weak maps that iconFor and
 * iconDisplayed read later. Diagnostics and timings go to a replaceable reporter, deduplicated and
 * capped. clear resets all of this, and beginPick should come before capture so the pick-to-URL
 * time can be measured.
 */
package io.github.quadarex.taplusbridge.hook;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import io.github.quadarex.taplusbridge.capture.IntentObservation;
import io.github.quadarex.taplusbridge.recognition.LinkExtractor;
import io.github.quadarex.taplusbridge.runtime.BridgeTransport;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Consumer;

public final class HostRecognitionEnhancer {
    /**
     * One second in nanoseconds; resolve reuses a cached answer only while it is younger than
     * this.
     */
    private static final long PREVIEW_TTL_NANOS = 1_000_000_000L;
    /**
     * Node budget shared by one whole capturePayload walk; it also caps how many URL spans and
     * array elements are read.
     */
    private static final int MAX_METADATA_NODES = 128;
    /**
     * Allowlist for stage names; diagnostic drops any call whose stage or outcome is not listed.
     */
    private static final Set<String> DIAGNOSTIC_STAGES = Set.of(
        "capture_text",
        "capture_catcher",
        "capture_image",
        "capture_clipboard",
        "capture_ocr",
        "capture_recommendation",
        "capture_segment",
        "publish_server",
        "publish_local",
        "bind_ner",
        "bind_recommend",
        "resolve",
        "apply_card",
        "icon",
        "icon_guard");
    private static final Set<String> DIAGNOSTIC_OUTCOMES = Set.of(
        "reached",
        "success",
        "skipped",
        "unsupported",
        "empty",
        "none",
        "failed",
        "icon_requested",
        "icon_failed",
        "icon_displayed",
        "fields_missing",
        "captured",
        "published");
    /**
     * Reasons outside this set are reported as "unknown" rather than passed through.
     */
    private static final Set<String> DIAGNOSTIC_REASONS = Set.of(
        "disabled",
        "recognition_disabled",
        "no_match",
        "ambiguous",
        "target_missing",
        "invalid_request",
        "unsupported_host",
        "unauthorized",
        "unknown",
        "empty_response",
        "invalid_preview",
        "exception",
        "resolved");
    /**
     * performance rewrites any outcome not in this set to "failed".
     */
    private static final Set<String> PERF_OUTCOMES =
        Set.of("cache_hit", "success", "none", "failed");

    /**
     * Insertion-ordered and deduplicated; captureText stops adding once it holds eight entries.
     * Guarded by this object's monitor.
     */
    private final LinkedHashSet<String> links = new LinkedHashSet<>();
    /**
     * URLs that came through captureProbeUrl, matched exactly against a recommendation's detailUrl
     * by isProbeRecommendation.
     */
    private final Set<String> probeLinks = new LinkedHashSet<>();
    /**
     * Keyed by the request string built in resolve and guarded by locking the map itself; it is
     * cleared whole once it reaches 32 entries.
     */
    private final java.util.Map<String, CachedPreview> previews = new LinkedHashMap<>();
    /**
     * Keyed by icon view objects with weak keys, so entries go away with their views; the
     * synchronized wrapper allows access from any thread.
     */
    private final java.util.Map<Object, Drawable> boundIcons =
        Collections.synchronizedMap(new WeakHashMap<>());
    private final java.util.Map<Object, String> boundTargets =
        Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Dedup keys for diagnostic; this set's monitor also guards performanceEvents.
     */
    private final Set<String> reported = new LinkedHashSet<>();
    private final Class<?> modelClass;
    private final Constructor<?> modelConstructor;
    /**
     * Each of these must be declared as String, which stringField checks, so read can cast their
     * values without a type check.
     */
    private final Field title, category, detailUrl, packageName, intent;
    /**
     * Volatile so a reporter set on one thread is seen by callers on others; setReporter keeps it
     * non-null.
     */
    private volatile Consumer<String> reporter = message -> {};
    /**
     * Zero means no pick has started since the last clear.
     */
    private long pickStartedNanos;
    private int performanceEvents;

    /**
     * Loads the host's recommendation model class through the given loader by its fixed name.
     */
    public HostRecognitionEnhancer(ClassLoader loader) throws ReflectiveOperationException {
        this(loader.loadClass("com.miui.contentextension.data.recognition.TextRecommendationInfo"));
    }

    /**
     * Fails with a ReflectiveOperationException if the model lacks a no-arg constructor or any of
     * the five String fields, so an instance always has all of them.
     */
    HostRecognitionEnhancer(Class<?> modelClass) throws ReflectiveOperationException {
        this.modelClass = modelClass;
        modelConstructor = modelClass.getDeclaredConstructor();
        modelConstructor.setAccessible(true);
        title = stringField(modelClass, "title");
        category = stringField(modelClass, "cat");
        detailUrl = stringField(modelClass, "detailUrl");
        packageName = stringField(modelClass, "packageName");
        intent = stringField(modelClass, "intent");
    }

    public void setReporter(Consumer<String> newReporter) {
        // A null reporter becomes a no-op, so later calls can invoke reporter without a null
        // check.
        reporter = newReporter == null ? message -> {} : newReporter;
    }

    /**
     * Builds one line of key=value pairs from allowlisted values and clamped counts, so only fixed
     * words and numbers reach the reporter.
     */
    void diagnostic(
            String stage,
            String outcome,
            String target,
            int inputCount,
            int outputCount,
            Class<?> errorClass,
            String reason) {
        if (!DIAGNOSTIC_STAGES.contains(stage) || !DIAGNOSTIC_OUTCOMES.contains(outcome)) {
            return;
        }
        // A target that fails the host policy check is reported as "none" and keyed that way, so
        // all invalid targets share one dedup slot.
        String safeTarget = HostPolicy.validTarget(target) ? target : "none";
        // Read before the dedup check; capturedLinks takes this object's lock, which is reentrant
        // when captureText calls diagnostic while holding it.
        int captured = capturedLinks().size();
        String key = stage + '/' + outcome + '/' + safeTarget;
        // Each stage/outcome/target combination is reported once, up to 64 in total.
        synchronized (reported) {
            if (reported.size() >= 64 || !reported.add(key)) {
                return;
            }
        }
        // Counts are clamped to 0..131072, for example an input of 200000 prints 131072 and -5
        // prints 0.
        var message = new StringBuilder("recognition stage=").append(stage)
            .append(" outcome=").append(outcome).append(" target=").append(safeTarget)
            .append(" input=").append(Math.max(0, Math.min(131_072, inputCount)))
            .append(" output=").append(Math.max(0, Math.min(131_072, outputCount)))
            .append(" captured=").append(captured);
        // For publish stages inputCount is the server count and outputCount the total, so input 3
        // and output 5 give server=3 local=2 total=5.
        if (stage.startsWith("publish_")) {
            message.append(" server=").append(Math.max(0, inputCount))
                .append(" local=").append(Math.max(0, outputCount - inputCount))
                .append(" total=").append(Math.max(0, outputCount));
        }
        if (reason != null) {
            message.append(" reason=").append(DIAGNOSTIC_REASONS.contains(reason) ? reason : "unknown");
        }
        if (errorClass != null) {
            // Names longer than 256 characters or not made of dotted Java identifiers are replaced
            // by "Throwable"; nested names with $ still pass.
            String name = errorClass.getName();
            if (name.length() > 256 ||
                !name.matches("[A-Za-z_$][A-Za-z0-9_$]*(?:\\.[A-Za-z_$][A-Za-z0-9_$]*)*")) {
                name = "Throwable";
            }
            // applyCard passes the icon view's class on success, which is why non-Throwable
            // classes print as "class=".
            message.append(Throwable.class.isAssignableFrom(errorClass) ? " exception=" : " class=")
                .append(name);
        }
        // Runtime exceptions from the reporter are swallowed so a failing reporter cannot break
        // the host's binding path.
        try {
            reporter.accept(message.toString());
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Reports elapsed microseconds since startedNanos, clamped at zero. Unlike diagnostic it does
     * not deduplicate, and it stops after 64 events until clear.
     */
    private void performance(String stage, long startedNanos, String outcome) {
        if (!PERF_OUTCOMES.contains(outcome)) outcome = "failed";
        long elapsedMicros =
            Math.max(0L, (System.nanoTime() - startedNanos) / 1_000L);
        synchronized (reported) {
            if (performanceEvents >= 64) {
                return;
            }
            performanceEvents++;
        }
        try {
            reporter.accept("recognition perf stage=" + stage +
                " elapsed_us=" + elapsedMicros + " outcome=" + outcome);
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Resets captured links, cache, icon bindings, pick timer and both reporting limits, so dedup
     * and caps start afresh after each call.
     */
    public synchronized void clear() {
        links.clear();
        probeLinks.clear();
        synchronized (previews) { previews.clear(); }
        boundIcons.clear();
        boundTargets.clear();
        pickStartedNanos = 0L;
        synchronized (reported) {
            reported.clear();
            performanceEvents = 0;
        }
    }

    /**
     * Stamps the pick start; captureText measures pick_to_url from it when the first link arrives.
     */
    public synchronized void beginPick() {
        pickStartedNanos = System.nanoTime();
    }

    /**
     * Adds links extracted from the payload until eight are held; later ones are dropped even if
     * they are new.
     */
    public void captureText(String payload) {
        synchronized (this) {
            int before = links.size();
            for (String link : LinkExtractor.extract(payload)) {
                if (links.size() >= 8) break;
                links.add(link);
            }
            diagnostic("capture_text", links.isEmpty() ? "empty" : "captured",
                null, payload == null ? 0 : payload.length(), links.size(), null, null);
            // Fires only on the change from no links to some links with a pick started, so it is
            // reported at most once between clears. For example, empty links plus two extracted
            // links reports pick_to_url.
            if (before == 0 && !links.isEmpty() && pickStartedNanos > 0L) {
                performance("pick_to_url", pickStartedNanos, "success");
            }
        }
    }

    /**
     * Returns a copy so callers can iterate without holding the lock.
     */
    public synchronized List<String> capturedLinks() { return new ArrayList<>(links); }

    /**
     * For each model item that is not a host capture action, captures its detailUrl and the data
     * string of its intent candidate, if nativeCandidate yields one.
     */
    public synchronized void captureRecommendationLinks(List<?> recommendations) {
        if (recommendations == null) return;
        for (Object item : recommendations) {
            if (!modelClass.isInstance(item) || HostCaptureAction.isAction(item)) continue;
            captureText(read(detailUrl, item));
            Intent candidate = nativeCandidate(item);
            if (candidate != null) captureText(candidate.getDataString());
        }
    }

    /**
     * Only valid http URLs pass; the URL is also remembered as a probe so isProbeRecommendation
     * can recognise the card that comes back for it.
     */
    public synchronized void captureProbeUrl(String url) {
        if (!IntentObservation.validHttpUrl(url)) return;
        captureText(url);
        probeLinks.add(url);
    }

    public synchronized boolean isProbeRecommendation(Object candidate) {
        return modelClass.isInstance(candidate) && probeLinks.contains(read(detailUrl, candidate));
    }

    /**
     * Reads the catcher's text and image pick params and, if present, its property map, then its
     * results map. A failure in the first block does not stop the results read; each failure gets
     * its own diagnostic.
     */
    public void capture(Object catcher) {
        if (catcher == null) return;
        try {
            Method method = catcher.getClass().getMethod("getParams", String.class);
            capturePayload(method.invoke(catcher, "text_pick"));
            capturePayload(method.invoke(catcher, "image_pick"));
            try {
                capturePayload(catcher.getClass().getMethod("getPropertyMap").invoke(catcher));
            } catch (NoSuchMethodException ignored) {
            }
        } catch (ReflectiveOperationException | RuntimeException exception) {
            diagnostic("capture_catcher", "failed", null, 0, capturedLinks().size(),
                exception.getClass(), null);
        }
        try {
            Object results = catcher.getClass().getMethod("getResults").invoke(catcher);
            if (results instanceof Map<?, ?>) capturePayload(results);
        } catch (NoSuchMethodException ignored) {
        } catch (ReflectiveOperationException | RuntimeException exception) {
            diagnostic("capture_catcher", "failed", null, 0, capturedLinks().size(),
                exception.getClass(), null);
        }
        // Reported on every call, but dedup lets it through once per clear.
        diagnostic("capture_catcher", "captured", null, 0, capturedLinks().size(),
            null, null);
    }

    /**
     * Each top-level call gets a fresh identity set and a budget of 128 nodes.
     */
    public void capturePayload(Object payload) {
        capturePayload(payload, Collections.newSetFromMap(new IdentityHashMap<>()),
            new int[] {MAX_METADATA_NODES}, 0);
    }

    // Walks nested payloads with a shared node budget and a depth limit of 5.
    private void capturePayload(
            Object payload, Set<Object> visited, int[] remaining, int depth) {
        // Every non-null node within depth uses one unit of budget, strings included, so a Bundle
        // holding 200 strings stops after the Bundle plus 127 values.
        if (payload == null || depth > 5 || remaining[0]-- <= 0) return;
        // Text is handled before the visited check, so equal strings at different places are each
        // read. URL spans are captured first, then the plain text.
        if (payload instanceof CharSequence text) {
            if (payload instanceof Spanned spanned) {
                URLSpan[] spans = spanned.getSpans(0, spanned.length(), URLSpan.class);
                for (int i = 0; i < Math.min(spans.length, MAX_METADATA_NODES); i++) {
                    captureText(spans[i].getURL());
                }
            }
            captureText(text.toString());
            return;
        }
        // Identity-based, so a container reached twice, or one that contains itself, is walked
        // once.
        if (!visited.add(payload)) return;
        if (payload instanceof Uri uri) { captureText(uri.toString()); return; }
        if (payload instanceof Intent intent) {
            Uri data = intent.getData();
            capturePayload(data, visited, remaining, depth + 1);
            capturePayload(intent.getExtras(), visited, remaining, depth + 1);
            return;
        }
        if (payload instanceof Bundle bundle) {
            for (String key : bundle.keySet()) {
                if (remaining[0] <= 0) return;
                // Image-related keys are skipped so thumbnail and icon URLs are not captured as
                // links.
                if (imageMetadata(key)) continue;
                // A runtime exception while reading or walking one value skips only that key.
                try { capturePayload(bundle.get(key), visited, remaining, depth + 1); }
                catch (RuntimeException ignored) {}
            }
            return;
        }
        if (payload instanceof Map<?, ?> map) {
            for (java.util.Map.Entry<?, ?> entry : map.entrySet()) {
                if (remaining[0] <= 0) return;
                if (imageMetadata(String.valueOf(entry.getKey()))) continue;
                capturePayload(entry.getValue(), visited, remaining, depth + 1);
            }
            return;
        }
        if (payload instanceof Iterable<?> values) {
            for (Object value : values) {
                if (remaining[0] <= 0) return;
                capturePayload(value, visited, remaining, depth + 1);
            }
            return;
        }
        // Primitive arrays and any object type not matched above are ignored; object arrays are
        // read up to 128 elements.
        if (payload.getClass().isArray() && !payload.getClass().getComponentType().isPrimitive()) {
            int length = Math.min(Array.getLength(payload), MAX_METADATA_NODES);
            for (int i = 0; i < length && remaining[0] > 0; i++) {
                capturePayload(Array.get(payload, i), visited, remaining, depth + 1);
            }
        }
    }

    /**
     * Case-insensitive match using the root locale; a null key is never image metadata.
     */
    private static boolean imageMetadata(String key) {
        return key != null && switch (key.toLowerCase(Locale.ROOT)) {
            case "thumburl", "thumbnailurl", "imgurl", "coverurl", "iconurl",
                "sourceicon", "thumbnail", "icon", "viewbitmap" -> true;
            default -> false;
        };
    }

    public ArrayList<Object> merge(Context context, ArrayList<?> nativeItems, String source) {
        ArrayList<Object> result = new ArrayList<>();
        Set<String> nativeLinks = new LinkedHashSet<>();
        if (nativeItems != null) for (Object item : nativeItems) {
            if (modelClass.isInstance(item)) {
                String url = read(detailUrl, item);
                if (url != null) nativeLinks.addAll(LinkExtractor.extract(url));
            }
        }
        // Without a context no cards are added and only the filtered native list is returned.
        if (context != null) for (String link : capturedLinks()) {
            if (nativeLinks.contains(link)) continue;
            Preview preview = resolve(context, link, null, source, true);
            if (preview == null) continue;
            // The link joins nativeLinks only after its card is built, and a card that fails to
            // build is left out of the result.
            try { result.add(newModel(link, preview.target(), preview.label())); nativeLinks.add(link); }
            catch (ReflectiveOperationException ignored) {}
        }
        if (nativeItems != null) for (Object item : nativeItems) {
            if (HostCaptureAction.isAction(item)) continue;
            result.add(item);
        }
        return result;
    }

    /**
     * Builds a host model instance for a resolved link. The link must come back unchanged from
     * LinkExtractor and the target and label must be valid, otherwise IllegalArgumentException.
     * The intent field is left null, so nativeCandidate later derives a candidate from packageName
     * and detailUrl instead.
     */
    Object newModel(String link, String target, String label) throws ReflectiveOperationException {
        if (!HostPolicy.validTarget(target) || label == null || label.isBlank() ||
            !LinkExtractor.extract(link).contains(link)) {
            throw new IllegalArgumentException("Invalid card preview");
        }
        Object model = modelConstructor.newInstance();
        // The title wraps the label in fixed text, the same format applyCard writes.
        title.set(model, "在" + label + "打开");
        category.set(model, "URL");
        detailUrl.set(model, link);
        packageName.set(model, target);
        intent.set(model, null);
        return model;
    }

    /**
     * View holders are recycled, so the old icon view's binding is dropped before a new bind and
     * iconFor stops returning the previous card's icon.
     */
    public void beforeBind(Object viewHolder) {
        Object icon = value(viewHolder, "mRecommendIcon");
        if (icon != null) {
            boundIcons.remove(icon);
            boundTargets.remove(icon);
        }
    }

    /**
     * Host capture actions get their own binding, and translation items and non-view holders are
     * skipped. Otherwise the item is resolved from its detailUrl and intent candidate and, if a
     * preview comes back, the card is rewritten.
     */
    public void bindRecommendation(Object viewHolder, Object item, String source) {
        diagnostic("bind_recommend", "reached", null, 0, capturedLinks().size(), null, null);
        beforeBind(viewHolder);
        if (HostCaptureAction.isAction(item)) {
            HostCaptureAction.bind(viewHolder);
            return;
        }
        if (!(viewHolder instanceof View root) || !modelClass.isInstance(item) ||
            HostPolicy.isTranslation(read(category, item))) {
            diagnostic("bind_recommend", "skipped", null, 0, 0, null, null);
            return;
        }
        Intent candidate = nativeCandidate(item);
        String intentUri = read(intent, item);
        // An item with an intent string that nativeCandidate rejected is left as the host drew it
        // rather than resolved by URL alone.
        if (intentUri != null && !intentUri.isEmpty() && candidate == null) {
            diagnostic("bind_recommend", "unsupported", null, 0, 0, null, null);
            return;
        }
        Preview preview = resolve(root.getContext(), read(detailUrl, item), candidate, source);
        if (preview != null) applyCard(viewHolder, preview);
        diagnostic("bind_recommend", preview == null ? "none" : "success",
            preview == null ? null : preview.target(), 0, 0, null, null);
    }

    /**
     * Only entities whose getEntityClass returns "URL" are handled; the first link found in
     * getEntityStr is resolved and applied. Reflection and runtime failures end in a "failed"
     * diagnostic.
     */
    public void bindNer(Object viewHolder, Object entity, String source) {
        diagnostic("bind_ner", "reached", null, 0, capturedLinks().size(), null, null);
        beforeBind(viewHolder);
        if (!(viewHolder instanceof View root) || entity == null) {
            diagnostic("bind_ner", "skipped", null, 0, 0, null, null);
            return;
        }
        try {
            if (!"URL".equals(entity.getClass().getMethod("getEntityClass").invoke(entity))) {
                diagnostic("bind_ner", "unsupported", null, 0, 0, null, null);
                return;
            }
            List<String> linksInEntity = LinkExtractor.extract(
                (String) entity.getClass().getMethod("getEntityStr").invoke(entity));
            if (linksInEntity.isEmpty()) {
                diagnostic("bind_ner", "empty", null, 0, 0, null, null);
                return;
            }
            Preview preview = resolve(root.getContext(), linksInEntity.get(0), null, null);
            if (preview != null) applyCard(viewHolder, preview);
            diagnostic("bind_ner", preview == null ? "none" : "success",
                preview == null ? null : preview.target(), linksInEntity.size(), 0, null, null);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            diagnostic("bind_ner", "failed", null, 0, 0, exception.getClass(), null);
        }
    }

    /**
     * Returns null when no icon was bound to this view by applyCard or when beforeBind has since
     * removed it.
     */
    public Drawable iconFor(Object imageView) { return boundIcons.get(imageView); }

    /**
     * Only views that applyCard gave an icon produce this diagnostic, at most once per target
     * until clear.
     */
    public void iconDisplayed(Object imageView) {
        String target = boundTargets.get(imageView);
        if (target != null) {
            diagnostic("icon_guard", "icon_displayed", target, 0, 0, null, null);
        }
    }

    /**
     * With an intent string, parses it and keeps only plain VIEW intents with no selector or clip
     * data, filling in the item's package when none is set. Without one, builds a launcher intent
     * for a valid target when the host opens that target by launcher or the item has no detailUrl.
     * Otherwise returns null.
     */
    private Intent nativeCandidate(Object item) {
        String intentUri = read(intent, item);
        if (intentUri != null && !intentUri.isEmpty()) {
            // Over-long intent strings are rejected before parsing.
            if (intentUri.length() > 32_768) return null;
            try {
                Intent parsed = Intent.parseUri(intentUri, 0);
                if (!Intent.ACTION_VIEW.equals(parsed.getAction()) ||
                    parsed.getSelector() != null || parsed.getClipData() != null) {
                    return null;
                }
                String target = read(packageName, item);
                if (parsed.getPackage() == null && parsed.getComponent() == null &&
                    HostPolicy.validTarget(target)) {
                    parsed.setPackage(target);
                }
                return parsed;
            } catch (URISyntaxException ignored) {
                return null;
            }
        }
        String target = read(packageName, item);
        String link = read(detailUrl, item);
        if (HostPolicy.validTarget(target) &&
            (HostPolicy.hostUsesLauncher(target) || link == null || link.isEmpty())) {
            return new Intent(Intent.ACTION_MAIN)
                .setPackage(target)
                .addCategory(Intent.CATEGORY_LAUNCHER);
        }
        return null;
    }

    private Preview resolve(Context context, String url, Intent candidate, String source) {
        return resolve(context, url, candidate, source, false);
    }

    /**
     * Asks the bridge to resolve a URL and/or candidate intent into a target, label and icon. The
     * cache key joins the local flag, source, URL and candidate URI by newlines, so requests
     * differing in any of them are cached apart.
     */
    private Preview resolve(
            Context context, String url, Intent candidate, String source, boolean localRecognition) {
        // Needs a context and at least one of url or candidate.
        if (context == null || (url == null && candidate == null)) {
            diagnostic("resolve", "skipped", null, 0, 0, null, "invalid_request");
            return null;
        }
        long now = System.nanoTime();
        String key = localRecognition + "\n" + source + '\n' + url + '\n' +
            (candidate == null ? "" : candidate.toUri(0));
        // Results, including misses, are cached briefly per request.
        CachedPreview cached;
        synchronized (previews) {
            cached = previews.get(key);
        }
        // The non-negative check rejects entries stamped later than now, so only an entry aged 0
        // up to 1 second is reused.
        if (cached != null && now - cached.at() >= 0L && now - cached.at() < PREVIEW_TTL_NANOS) {
            // Started at now, so a cache hit reports an elapsed time near zero.
            performance("resolve", now, "cache_hit");
            return cached.preview();
        }
        Preview result = null;
        String status = "failed";
        try {
            Bundle request = new Bundle();
            request.putString("url", url);
            request.putString("source", source);
            request.putBoolean("local_recognition", localRecognition);
            request.putParcelable("candidate", candidate);
            // The response is read for target, title, an optional icon bitmap and, on a miss, a
            // reason.
            Bundle response = BridgeTransport.call(context, "resolve", request);
            String target = response == null ? null : response.getString("target");
            String label = response == null ? null : response.getString("title");
            // A preview needs a valid target and a non-blank label of at most 256 characters;
            // anything else is a miss.
            if (HostPolicy.validTarget(target) && label != null && !label.isBlank() &&
                label.length() <= 256) {
                Bitmap icon = response.getParcelable("icon");
                result = new Preview(target, label, icon);
                status = "success";
                diagnostic("resolve", "success", target, 0, icon != null ? 1 : 0, null, null);
            } else {
                status = "none";
                diagnostic("resolve", "none", null, 0, 0, null,
                    response == null ? "empty_response" : response.getString("reason", "unknown"));
            }
        } catch (RuntimeException exception) {
            status = "failed";
            diagnostic("resolve", "failed", null, 0, 0, exception.getClass(), "exception");
        }
        // Null results are stored too, so a failed lookup is not retried within the TTL.
        synchronized (previews) {
            // Rather than evicting single entries, the whole cache is dropped once it holds 32.
            if (previews.size() >= 32) {
                previews.clear();
            }
            previews.put(key, new CachedPreview(now, result));
        }
        performance("resolve", now, status);
        return result;
    }

    /**
     * Finds the title, abstract and icon fields on the view holder by name, writes the label into
     * both text views and shows the abstract. The icon comes from the preview bitmap, else from
     * the target's installed application icon. It is recorded in boundIcons and boundTargets
     * before setIcon is invoked, so both maps already hold it while setIcon runs.
     */
    private void applyCard(Object viewHolder, Preview preview) {
        long started = System.nanoTime();
        try {
            Object titleView = value(viewHolder, "mRecommendTitle");
            Object bodyView = value(viewHolder, "mRecommendAbstract");
            Object iconView = value(viewHolder, "mRecommendIcon");
            diagnostic("apply_card",
                    titleView instanceof TextView && bodyView instanceof TextView &&
                        iconView != null
                            ? "reached" : "fields_missing",
                    preview.target(), 0, 0, null, null);
            if (titleView instanceof TextView textView)
                textView.setText("在" + preview.label() + "打开");
            if (bodyView instanceof TextView textView) {
                textView.setText(preview.label());
                textView.setVisibility(View.VISIBLE);
            }
            // Text can still be applied when the icon step cannot, for example when the holder is
            // not a View.
            if (!(viewHolder instanceof View root) || iconView == null) {
                diagnostic("icon", "icon_failed", preview.target(), 0, 0, null, null);
                return;
            }
            Drawable icon = preview.icon() == null
                ? null
                : new BitmapDrawable(root.getResources(), preview.icon());
            if (icon == null) {
                try {
                    icon = root.getContext().getPackageManager().getApplicationIcon(preview.target());
                } catch (PackageManager.NameNotFoundException exception) {
                    diagnostic("icon", "icon_failed", preview.target(),
                        0, 0, exception.getClass(), null);
                }
            }
            if (icon != null) {
                boundIcons.put(iconView, icon);
                boundTargets.put(iconView, preview.target());
                diagnostic("icon", "icon_requested", preview.target(), 0, 0, iconView.getClass(), null);
                iconView.getClass().getMethod("setIcon", Drawable.class).invoke(iconView, icon);
            } else {
                diagnostic("icon", "icon_failed", preview.target(), 0, 0, null, null);
            }
        } catch (ReflectiveOperationException | RuntimeException exception) {
            diagnostic("icon", "icon_failed", preview.target(), 0, 0, exception.getClass(), null);
        } finally {
            performance("apply_card", started, "success");
        }
    }

    /**
     * Searches the class and then each superclass, so fields declared in a parent are found; the
     * field returned is made accessible.
     */
    static Field findField(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            try {
                Field field = current.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * Rejects fields of any type other than String so read's cast cannot fail.
     */
    private static Field stringField(Class<?> type, String name) throws NoSuchFieldException {
        Field field = findField(type, name);
        if (field.getType() != String.class) {
            throw new NoSuchFieldException("Unexpected model field");
        }
        return field;
    }

    /**
     * Returns null for a null object or a missing or unreadable field rather than throwing.
     */
    private static Object value(Object object, String name) {
        try { return object == null ? null : findField(object.getClass(), name).get(object); }
        catch (ReflectiveOperationException ignored) { return null; }
    }

    /**
     * Returns null when the object is not of the field's class or access is refused.
     */
    private static String read(Field field, Object object) {
        try { return (String) field.get(object); }
        catch (IllegalAccessException | IllegalArgumentException ignored) { return null; }
    }

    /**
     * A resolved preview; target and label passed resolve's checks, and icon may be null.
     */
    private record Preview(String target, String label, Bitmap icon) {}
    /**
     * A cache entry stamped with its System.nanoTime value; preview is null for a cached miss.
     */
    private record CachedPreview(long at, Preview preview) {}
}
