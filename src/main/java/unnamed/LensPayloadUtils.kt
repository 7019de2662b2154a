/*
 * Checks and normalizes Google and web URLs, turns the JSON report of a Google Lens results page
 * into an Android Bundle, and builds the JavaScript that produces that report.
 * buildLensExtractScript wraps the lens/extract.js asset so that evaluating it yields one JSON
 * string. parseLensPayload reads that string and keeps only a known status, bounded diagnostics
 * and up to 40 deduplicated result links, each checked by normalizeHttpUrl and tagged by
 * isGoogleRedirectUrl. describeLensReport turns a parsed Bundle into a one-line summary. The
 * private sets at the end are shared by parser and describer, so a value the parser emits must be
 * listed there or the summary prints unknown.
 */
@file:JvmName("LensPayloadUtils")

package unnamed

// The Google Lens functions of the merged LensPayloadUtils: URL checks, the page-payload parser and
// the extract script. Its other functions (Compose, coroutines, gesture timing, Shizuku thaw) stay
// in src/outside-build/java/unnamed/LensPayloadUtils.kt.

import android.content.Context
import android.net.Uri
import android.os.Bundle
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.URI
import java.nio.charset.StandardCharsets
import java.util.ArrayList
import java.util.HashSet

fun isGoogleRedirectUrl(url: String): Boolean {
    val uri = URI.create(url)
    return ("www.google.com".equals(uri.host, true) || "google.com".equals(uri.host, true))
        && "/goto" == uri.path
        && uri.rawQuery != null
        && "&${uri.rawQuery}".contains("&url=")
}

/** 仅接受带主机且无用户信息的 http/https 地址，返回 ASCII 形式。 */
fun normalizeHttpUrl(value: String?): String? {
    // Null, empty or over 8192 characters is rejected before any parsing.
    if (value.isNullOrEmpty() || value.length > 8192) return null
    return try {
        val uri = URI.create(value)
        if ((!"http".equals(uri.scheme, true) && !"https".equals(uri.scheme, true)) || uri.host == null || uri.rawUserInfo != null) return null
        // toASCIIString percent-encodes non-ASCII characters, so the returned form is what callers
        // store and compare.
        uri.toASCIIString()
    } catch (error: IllegalArgumentException) {
        // URI.create reports syntax errors as IllegalArgumentException, so malformed text yields
        // null instead of throwing.
        null
    }
}

/** 只接受 Google 根域名下的固定搜索路径；不匹配任意 Google 页面。 */
fun isGoogleLensSearchUrl(value: String?): Boolean {
    // A null value or one over 32 KiB is refused without parsing.
    if (value == null || value.length > 32 * 1024) return false
    return try {
        val uri = Uri.parse(value)
        // Beyond https, no user info, a default or 443 port, one of three hosts and path exactly
        // /search, one Lens marker is required. It can be the lens host, udm=26, a lns_mode or
        // vsrid parameter, or udm 44, 48 or 50 with a non-empty p. Because && binds tighter than
        // ||, the p check belongs only to that last group, so google.com/search?udm=48 alone
        // fails.
        val host = uri.host
        "https".equals(uri.scheme, true) && uri.userInfo == null && (uri.port == -1 || uri.port == 443) &&
            ("google.com".equals(host, true) || "www.google.com".equals(host, true) || "lens.google.com".equals(host, true)) &&
            uri.path == "/search" && (
                "lens.google.com".equals(host, true) ||
                    "26" == uri.getQueryParameter("udm") ||
                    "lns_mode" in uri.queryParameterNames ||
                    "vsrid" in uri.queryParameterNames ||
                    ("44" == uri.getQueryParameter("udm") || "48" == uri.getQueryParameter("udm") || "50" == uri.getQueryParameter("udm")) &&
                    !uri.getQueryParameter("p").isNullOrEmpty()
                )
    } catch (error: RuntimeException) {
        // Any runtime failure from parsing or query access counts as not a Lens URL.
        false
    }
}

/**
 * Every path returns this one Bundle. It starts as parse_error with reason payload_null, and each
 * later check either overwrites the reason and returns early or adds fields. Callers therefore
 * always find parser_version, status, message and parse_reason.
 */
fun parseLensPayload(rawPayload: String?): Bundle {
    val result = Bundle().apply {
        putString("parser_version", LENS_EXTRACT_SCHEMA_VERSION)
        putString("status", "parse_error")
        putString("message", "无法读取 Google Lens 页面结果")
        putString("parse_reason", "payload_null")
    }
    // A missing payload and the literal text null both keep the payload_null reason.
    if (rawPayload == null || rawPayload == "null") return result
    if (rawPayload.length > 512 * 1024) return result.apply { putString("parse_reason", "payload_oversize") }
    return try {
        // If the parsed value is a string it is parsed once more below, so exactly one extra level
        // of string encoding is unwrapped.
        val javascriptString = JSONTokener(rawPayload).nextValue()
        // 载荷可能是一层 JSON 字符串，其中再包含 JSON 对象。
        val payload = when (javascriptString) {
            is String -> JSONTokener(javascriptString).nextValue()
            else -> javascriptString
        } as? JSONObject ?: return result.apply { putString("parse_reason", "payload_not_object") }
        val requestId = payload.optString("request_id", "")
        // The request id must be 1 to 128 characters and page_generation must exist. getInt below
        // throws JSONException for a non-numeric value, which ends in payload_invalid_json with
        // request_id already in the Bundle.
        if (requestId.isEmpty() || requestId.length > 128 || !payload.has("page_generation")) return result.apply { putString("parse_reason", "task_identity_missing") }
        result.putString("request_id", requestId)
        result.putInt("page_generation", payload.getInt("page_generation"))
        payload.optJSONObject("diagnostics")?.let { source ->
            result.putBundle("diagnostics", Bundle().apply {
                val documentState = source.optString("document_state")
                // A document_state outside loading, interactive and complete becomes unknown. Each
                // of the five counts defaults to 0 and is clamped to 0..100000, so -3 becomes 0.
                putString("document_state", if (!LENS_REPORT_DOCUMENT_STATES.contains(documentState)) "unknown" else documentState)
                for (key in LENS_DIAGNOSTIC_COUNTS) putInt(key, source.optInt(key, 0).coerceIn(0, 100_000))
            })
        }
        val status = payload.optString("status", "parse_error")
        // An unrecognized status returns with parse_error still set, so unknown page states never
        // reach callers.
        if (!LENS_REPORT_STATUSES.contains(status)) return result.apply { putString("parse_reason", "status_unknown") }
        result.putString("status", status)
        // A page-reported parse_error maps to layout_unrecognized. Every other accepted status,
        // including loading and empty, maps to page_observed.
        result.putString(
            "parse_reason",
            when (status) {
                "parse_error" -> "layout_unrecognized"
                else -> "page_observed"
            }
        )
        // The message is cut to 2048 characters, and is empty when absent.
        result.putString("message", payload.optString("message", "").take(2048))
        val items = ArrayList<Bundle>()
        val seen = HashSet<String>()
        val rawItems = payload.optJSONArray("items")
        // Items are read only for results_ready. At most the first 80 entries are scanned and at
        // most 40 kept, so with 100 valid distinct entries, entries 41 onward are dropped.
        if (rawItems != null && status == "results_ready") {
            val limit = rawItems.length().coerceAtMost(80)
            for (index in 0 until limit) {
                if (items.size >= 40) break
                val item = rawItems.optJSONObject(index) ?: continue
                val normalizedUrl = normalizeHttpUrl(item.optString("page_url", ""))
                // An entry without a valid http(s) page_url is skipped. seen.add returns false for
                // a URL already kept, so the first occurrence wins.
                if (normalizedUrl == null || !seen.add(normalizedUrl)) continue
                items.add(Bundle().apply {
                    putString("page_url", normalizedUrl)
                    putString("title", item.optString("title", "").take(1024))
                    putString("source_name", item.optString("source_name", "").take(1024))
                    // The thumbnail is a normalized http(s) URL or, failing that, a base64 jpeg,
                    // png or webp data URL of at most 128 Ki characters. Anything else is stored
                    // as null.
                    putString("thumbnail_url", normalizeHttpUrl(item.optString("thumbnail_url", ""))
                        ?: item.optString("thumbnail_url", "").takeIf { it.length <= 128 * 1024 && it.matches(LENS_THUMBNAIL_DATA_URL) })
                    putString("image_url", normalizeHttpUrl(item.optString("image_url", "")))
                    putString("match_type", if (item.optString("match_type") == "visual") "visual" else "unknown")
                    // normalizedUrl is already the ASCII form from java.net.URI, so
                    // isGoogleRedirectUrl can parse it again.
                    putString("link_type", if (isGoogleRedirectUrl(normalizedUrl)) "google_redirect" else "direct")
                })
            }
        }
        // The list is stored even when empty or when status is not results_ready.
        result.putParcelableArrayList("items", items)
        // A results page with no usable link is downgraded so callers never act on an empty result
        // set.
        if (status == "results_ready" && items.isEmpty()) {
            result.putString("status", "parse_error")
            result.putString("parse_reason", "no_valid_links")
            result.putString("message", "页面结果没有可用的网页链接，无法解析")
        }
        result
    } catch (error: JSONException) {
        // Both catch blocks keep fields already written, such as request_id, and only reset status
        // and reason.
        result.putString("status", "parse_error")
        result.putString("parse_reason", "payload_invalid_json")
        result
    } catch (error: IllegalArgumentException) {
        result.putString("status", "parse_error")
        result.putString("parse_reason", "payload_invalid_json")
        result
    }
}

/**
 * Written into every result as parser_version.
 */
private const val LENS_EXTRACT_SCHEMA_VERSION = "google-visual-cards-20261102"
/**
 * A whole-string match: only base64 characters followed by at most two padding signs, with no
 * whitespace.
 */
private val LENS_THUMBNAIL_DATA_URL = Regex("^data:image/(jpeg|png|webp);base64,[A-Za-z0-9+/]+={0,2}$")
/**
 * Shared by the parser and describeLensReport. setOf keeps insertion order, so the summary lists
 * the counts in this order.
 */
private val LENS_DIAGNOSTIC_COUNTS = setOf("result_root_count", "visual_button_count", "card_count", "source_link_count", "heading_count")

/**
 * Reads the whole lens/extract.js asset as UTF-8 and returns JSON.stringify(<asset>(arg,number)),
 * so the asset text must be a callable expression. JSONObject.quote turns the argument into an
 * escaped, quoted string: arg abc with 3 gives JSON.stringify(<asset>("abc",3)). use closes the
 * stream on return or on IOException.
 */
@Throws(IOException::class)
fun buildLensExtractScript(context: Context, jsArgument: String, jsNumber: Int): String {
    context.assets.open("lens/extract.js").use { stream ->
        val output = ByteArrayOutputStream()
        val buffer = ByteArray(4096)
        while (true) {
            val read = stream.read(buffer)
            if (read == -1) break
            output.write(buffer, 0, read)
        }
        return "JSON.stringify(" + output.toString(StandardCharsets.UTF_8.name()) + "(" + JSONObject.quote(jsArgument) +
            "," + jsNumber + "))"
    }
}

/**
 * Builds a line such as "reason=page_observed document=complete result_root_count=1 ...". Reasons
 * and states outside the known sets print as unknown. The document and count part appears only
 * when a diagnostics Bundle exists, and the String returned is never null.
 */
fun describeLensReport(result: Bundle): String? {
    val reason = result.getString("parse_reason", "unknown")
        .let { if (it in LENS_REPORT_REASONS) it else "unknown" }
    return buildString {
        append("reason=").append(reason)
        result.getBundle("diagnostics")?.let { value ->
            append(" document=").append(value.getString("document_state", "unknown")
                .let { state -> if (state in LENS_REPORT_DOCUMENT_STATES) state else "unknown" })
            for (key in LENS_DIAGNOSTIC_COUNTS) {
                append(' ').append(key).append('=')
                append(value.getInt(key, 0).coerceIn(0, 100_000))
            }
        }
    }
}

/**
 * Every parse_reason parseLensPayload can write; describeLensReport prints any other value as
 * unknown.
 */
private val LENS_REPORT_REASONS = setOf(
    "payload_null",
    "payload_oversize",
    "payload_not_object",
    "task_identity_missing",
    "status_unknown",
    "layout_unrecognized",
    "page_observed",
    "no_valid_links",
    "payload_invalid_json"
)

/**
 * The document states both the parser and the summary accept; anything else becomes unknown.
 */
private val LENS_REPORT_DOCUMENT_STATES = setOf("loading", "interactive", "complete")

// The statuses a page report may carry; LensResultCallback acts on results_ready, needs_interaction
// and empty, and keeps polling on the others.
private val LENS_REPORT_STATUSES = setOf("loading", "results_ready", "empty", "needs_interaction", "parse_error")
