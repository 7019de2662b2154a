/*
 * Groups several unrelated callbacks in one class, where the mode field picks the behaviour of
 * onComplete, onEvent and mapKeyToAction, next to static helpers for interpolation, lock-free list
 * removal, strict UTF-8 decoding, deadline math and URL checks. Rule refresh starts at
 * fetchManifest, which tries two mirrors inside one 30-second budget. Each try runs loadBundle,
 * which fetches a size-capped manifest and checks its revision and checksum against the caller's
 * known state. It reuses the held bundle when both match, and otherwise downloads and verifies the
 * bundle the manifest names under the manifest's own directory.
 */
package unnamed;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class RuleLoader implements FloatInterpolator, ModifierFilter, IdentityResolver, ValueWriter, ResultListener {
    /**
     * The only per-instance state: 25 silences onComplete and onEvent, and 9 selects the first key
     * table in mapKeyToAction while every other value uses the second.
     */
    public final int mode;

    public RuleLoader(int mode) {
        this.mode = mode;
    }

    // Piecewise-linear lookup that is symmetric around zero; past the last point it scales linearly.
    public static final float interpolate(float value, float[] inputs, float[] outputs) {
        // Works on the magnitude, so inputs must be sorted ascending and non-negative for
        // Arrays.binarySearch, and non-empty: an empty array makes index -1 equal inputs.length -
        // 1 and then reads inputs[-1].
        float magnitude = Math.abs(value);
        float sign = Math.signum(value);
        // An exact hit returns the matching output with the input's sign; a miss yields
        // -(insertion point) - 1.
        int index = Arrays.binarySearch(inputs, magnitude);
        if (index >= 0) {
            return sign * outputs[index];
        } else {
            // Turns the miss into the index of the last input below the magnitude, or -1 when it
            // lies below inputs[0]; with inputs {1, 3} and magnitude 2, binarySearch gives -2 and
            // index becomes 0.
            index = -(index + 1) - 1;
            if (index >= inputs.length - 1) {
                float lastInput = inputs[inputs.length - 1];
                float lastOutput = outputs[inputs.length - 1];
                // Beyond the last input the slope lastOutput / lastInput is applied to the signed
                // value, so no extra sign factor is needed; inputs {1, 3}, outputs {2, 9} and
                // value -5 give 9 / 3 * -5 = -15. A zero last input returns 0 instead of dividing
                // by zero.
                return lastInput == 0.0F ? 0.0F : lastOutput / lastInput * value;
            } else {
                float startInput;
                float endInput;
                float startOutput;
                float endOutput;
                // Below the first input the segment runs from the origin to the first point, which
                // keeps the curve continuous through zero.
                if (index == -1) {
                    startInput = 0.0F;
                    endInput = inputs[0];
                    startOutput = 0.0F;
                    endOutput = outputs[0];
                } else {
                    startInput = inputs[index];
                    endInput = inputs[index + 1];
                    startOutput = outputs[index];
                    endOutput = outputs[index + 1];
                }

                float fraction;
                // Duplicate neighbouring inputs give a zero-width segment, so fraction is forced
                // to 0 rather than dividing by zero.
                if (startInput == endInput) {
                    fraction = 0.0F;
                } else {
                    fraction = (magnitude - startInput) / (endInput - startInput);
                }

                // Clamps fraction to [0, 1] before blending; inputs {1, 3}, outputs {2, 8} and
                // value -2 give fraction 0.5, output 2 + 0.5 * 6 = 5, then -5 after the sign.
                fraction = Math.min(1.0F, fraction);
                return (startOutput + Math.max(0.0F, fraction) * (endOutput - startOutput)) * sign;
            }
        }
    }

    @Override
    public boolean isEnabled(ModifierNode2 node) {
        return false;
    }

    @Override
    public int getFlags() {
        return 8;
    }

    @Override
    public boolean shouldInstall(ModifierNode2 node) {
        // Installs only when the focus target found from this node's coordinator reports unclipped
        // children.
        return ComposeUtils.hasUnclippedChildren(UiHelpers.findFocusTarget(LensPayloadUtils.getNodeCoordinator(node), false));
    }

    @Override
    public void writeValue(LayoutNodeImpl node, long position, Payload payload, int index, boolean flag) {
        AssistCaptureController controller = node.controller;
        NodeLayer layer = (NodeLayer) controller.sink;
        LambdaDispatcher dispatcher = NodeLayer.DISPATCHER;
        // Converts the position into the sink layer's time base, then sends one event of
        // NodeLayer.EVENT_TYPE with count 1; the controller's sink must be a NodeLayer or the cast
        // throws.
        long converted = layer.convertTime(position);
        ((NodeLayer) controller.sink).dispatchEvent(NodeLayer.EVENT_TYPE, converted, payload, 1, flag);
    }

    @Override
    public float transform(float fraction) {
        // Cubic ease-out, 1 - (1 - f)^3, rises fast and flattens near 1; f = 0.5 gives 1 - 0.125 =
        // 0.875, while 0 and 1 map to themselves.
        return 1.0F - (float) Math.pow((double) (1.0F - fraction), 3.0D);
    }

    @Override
    public void onComplete() {
        // Mode 25 suppresses the log line; every other mode writes one debug entry under the
        // ProfileInstaller tag.
        switch (this.mode) {
            case 25:
                break;
            default:
                Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
                break;
        }
    }

    @Override
    public void onEvent(int code, Object data) {
        switch (this.mode) {
            case 25:
                break;
            default:
                String message;
                // Maps result codes to their log names; 9 and any unlisted code log an empty
                // message.
                switch (code) {
                    case 1:
                        message = "RESULT_INSTALL_SUCCESS";
                        break;
                    case 2:
                        message = "RESULT_ALREADY_INSTALLED";
                        break;
                    case 3:
                        message = "RESULT_UNSUPPORTED_ART_VERSION";
                        break;
                    case 4:
                        message = "RESULT_NOT_WRITABLE";
                        break;
                    case 5:
                        message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                        break;
                    case 6:
                        message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                        break;
                    case 7:
                        message = "RESULT_IO_EXCEPTION";
                        break;
                    case 8:
                        message = "RESULT_PARSE_EXCEPTION";
                        break;
                    case 9:
                    default:
                        message = "";
                        break;
                    case 10:
                        message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                        break;
                    case 11:
                        message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                }

                // Codes 6, 7 and 8 are logged as errors with data attached as the throwable, so
                // for those codes data must be a Throwable or null, else the cast throws
                // ClassCastException. All other codes log at debug level and ignore data.
                if (code != 6 && code != 7 && code != 8) {
                    Log.d("ProfileInstaller", message);
                } else {
                    Log.e("ProfileInstaller", message, (Throwable) data);
                }
                break;
        }
    }

    @Override
    public boolean accepts(Payload payload, LayoutNodeImpl node) {
        return false;
    }

    @Override
    public boolean isNotHidden(LayoutNodeImpl node) {
        AssistStructParser struct = node.getStructParser();
        // A node with no struct parser counts as visible; otherwise the parser's hidden flag
        // decides.
        return struct == null || !struct.hidden;
    }

    @Override
    public int identityValue(int value) {
        return value;
    }

    @Override
    public int identityIndex(int index) {
        return index;
    }

    // Removes the key from the shared linked state and relinks its neighbours, retrying until the swap succeeds.
    public static final void updateBinding(IntMap key) {
        StateRef stateRef = StateHolder.stateRef;
        StateRef ref;
        PersistentState current;
        PersistentState updated;
        do {
            // Rereads the shared reference on each pass, so a retry after a lost race works on the
            // state that won.
            ref = StateHolder.stateRef;
            current = (PersistentState) ref.getValue();
            PersistentMap map = current.map;
            EditToken token = (EditToken) map.get(key);
            // An absent key leaves updated identical to current, which ends the loop without
            // attempting a compare-and-set.
            if (token == null) {
                updated = current;
            } else {
                Object previous = token.left;
                Object next = token.right;
                HamtNode root = map.root;
                // A null key is hashed as 0. If the root did not change, the map is kept as is; a
                // removal that empties the trie becomes PersistentMap.EMPTY, and any other removal
                // drops the size by one.
                HamtNode newRoot = root.remove(key != null ? key.hashCode() : 0, 0, key);
                if (root != newRoot) {
                    if (newRoot == null) {
                        map = PersistentMap.EMPTY;
                    } else {
                        map = new PersistentMap(newRoot, map.size - 1);
                    }
                }

                // ContextKey.NONE marks a missing neighbour. The predecessor keeps its left link
                // and gets next as its right link, and the successor keeps its right link and gets
                // previous as its left link, so the chain closes over the removed key. Each
                // neighbour must already have a token in the map, or the field read throws.
                ContextKey none = ContextKey.NONE;
                if (previous != none) {
                    EditToken previousToken = (EditToken) map.get(previous);
                    map = map.withoutKey(previous, new EditToken(previousToken.left, next));
                }

                if (next != none) {
                    EditToken nextToken = (EditToken) map.get(next);
                    map = map.withoutKey(next, new EditToken(previous, nextToken.right));
                }

                // firstValue survives when the removed key had a predecessor, otherwise next takes
                // its place; secondValue survives when it had a successor, otherwise previous
                // does. Removing C from A-B-C keeps firstValue and sets second to B; removing A
                // sets first to B and keeps secondValue.
                Object first = previous != none ? current.firstValue : next;
                if (next != none) {
                    previous = current.secondValue;
                }

                updated = new PersistentState(first, previous, map);
            }
        } while (current != updated && !ref.compareAndSet(current, updated));
    }

    private final void discardEvent(int code, Object data) {
    }

    public void onSinkEvent(EventSink sink, int first, int second) {
    }

    private final void discardState() {
    }

    public static String decodeUtf8(byte[] bytes, int maxLength) throws IOException {
        // Null bytes, a non-positive limit or an array longer than maxLength go to
        // response-too-large without decoding; an empty array within the limit decodes to an empty
        // string.
        if (bytes != null && maxLength > 0 && bytes.length <= maxLength) {
            CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder();
            CodingErrorAction action = CodingErrorAction.REPORT;
            // REPORT makes malformed or unmappable bytes throw CharacterCodingException, an
            // IOException, instead of substituting replacement characters.
            return decoder.onMalformedInput(action).onUnmappableCharacter(action).decode(ByteBuffer.wrap(bytes)).toString();
        } else {
            TransferFunction.throwIoException("response-too-large");
            return null;
        }
    }

    public static int remainingMillis(long deadline) throws IOException {
        // deadline is a System.nanoTime value; an expired deadline or an interrupted thread goes
        // to refresh-deadline.
        long remaining = deadline - System.nanoTime();
        if (remaining > 0L && !Thread.currentThread().isInterrupted()) {
            // Nanoseconds become whole milliseconds clamped to [1, Integer.MAX_VALUE]: 300,000 ns
            // left rounds down to 0 and is raised to 1, so any time still remaining yields a
            // positive value.
            return (int) Math.min(2147483647L, Math.max(1L, remaining / 1000000L));
        } else {
            TransferFunction.throwIoException("refresh-deadline");
            return 0;
        }
    }

    public static boolean isAllowedRuleUrl(URI uri) {
        // Requires https with no user info, query, fragment or explicit port; getPort returns -1
        // only when the URI names no port.
        if (uri != null && "https".equals(uri.getScheme()) && uri.getRawUserInfo() == null && uri.getRawQuery() == null && uri.getRawFragment() == null && uri.getPort() == -1) {
            String rawPath = uri.getRawPath();
            // The raw path may hold no '..', '%' or backslash, and rejecting '%' also rules out
            // encoded forms of those characters. It must start with the fixed rules prefix that
            // belongs to its host, either the GitHub raw host or the jsDelivr host. Host
            // comparison is exact and case-sensitive.
            if (rawPath != null && !rawPath.contains("..") && !rawPath.contains("%") && !rawPath.contains("\\") && ("raw.githubusercontent.com".equals(uri.getHost()) && rawPath.startsWith("/example-owner/example-repo/rules/") || "cdn.jsdelivr.net".equals(uri.getHost()) && rawPath.startsWith("/gh/example-owner/example-repo@rules/"))) {
                return true;
            }
        }

        return false;
    }

    // Tries the primary mirror with a shorter deadline, then falls back to the second mirror.
    public BoundedCache fetchManifest(long knownRevision, String knownChecksum, TransferResult current) throws IOException {
        long now = System.nanoTime();
        // One 30-second budget covers both attempts: the primary gets at most 18 seconds and the
        // fallback gets whatever remains. A primary that times out at 18 seconds leaves the
        // fallback about 12.
        long deadline = now + 30000000000L;
        try {
            return this.loadBundle(URI.create("https://raw.githubusercontent.com/example-owner/example-repo/rules/manifest.json"), knownRevision, knownChecksum, current, Math.min(deadline, now + 18000000000L), "github");
        } catch (IOException primaryError) {
            // An interrupted thread skips the fallback and goes to refresh-cancelled.
            if (!Thread.currentThread().isInterrupted()) {
                try {
                    return this.loadBundle(URI.create("https://cdn.jsdelivr.net/gh/example-owner/example-repo@rules/manifest.json"), knownRevision, knownChecksum, current, deadline, "jsdelivr");
                } catch (IOException fallbackError) {
                    // The primary failure is attached as a suppressed exception, so the caller
                    // sees why both mirrors failed.
                    fallbackError.addSuppressed(primaryError);
                    throw fallbackError;
                }
            }

            TransferFunction.throwIoException("refresh-cancelled");
            return null;
        }
    }

    public BoundedCache loadBundle(URI manifestUri, long knownRevision, String knownChecksum, TransferResult current, long deadline, String source) throws IOException {
        // The bundle the caller already holds; when it is null, the reuse check below fails and a
        // download follows.
        RuleBundle cached = (RuleBundle) current.bundle;
        // The manifest body is capped at 16384 bytes; its scope field carries the checksum, epoch
        // the revision and tags the bundle path.
        ThreadScopedMap manifest = RuleBundle.parseManifest(TransferFunction.fetchBounded(manifestUri, 16384, deadline));
        String checksum = (String) manifest.scope;
        long revision = manifest.epoch;
        boolean notRolledBack = false;
        // knownRevision must be non-negative, and any positive revision must come with a checksum
        // matching SHA256_PATTERN; revision 0 skips the checksum check.
        RuleBundle.require("revision-state-invalid", knownRevision >= 0L);
        if (knownRevision > 0L) {
            boolean validChecksum;
            if (knownChecksum != null && RuleBundle.SHA256_PATTERN.matcher(knownChecksum).matches()) {
                validChecksum = true;
            } else {
                validChecksum = false;
            }

            RuleBundle.require("revision-state-invalid", validChecksum);
        }

        // A manifest older than the known revision is rejected as revision-rollback.
        if (revision >= knownRevision) {
            notRolledBack = true;
        }

        RuleBundle.require("revision-rollback", notRolledBack);
        // Same revision must mean same content: the checksum has to match the known one, ignoring
        // case. With knownRevision 0, a null knownChecksum and a manifest at revision 0,
        // equalsIgnoreCase(null) is false and the check fails.
        if (revision == knownRevision) {
            RuleBundle.require("revision-content-changed", checksum.equalsIgnoreCase(knownChecksum));
        }

        // A held bundle with the same revision and an exact-case checksum match is returned
        // without fetching the bundle.
        if (cached != null && cached.revision == revision && cached.checksum.equals(checksum)) {
            return new BoundedCache(22, cached, source);
        } else {
            String bundlePath = (String) manifest.tags;
            // The bundle path must be relative, at most 256 characters, and free of '..',
            // backslash, ':', '%', '?' and '#', and the manifest URI itself must pass the
            // allow-list.
            if (isAllowedRuleUrl(manifestUri) && bundlePath.length() <= 256 && !bundlePath.startsWith("/") && !bundlePath.contains("..") && !bundlePath.contains("\\") && !bundlePath.contains(":") && !bundlePath.contains("%") && !bundlePath.contains("?") && !bundlePath.contains("#")) {
                // resolve(".") yields the manifest's directory, so a manifest path ending
                // rules/manifest.json with bundle path v3/bundle.json resolves to
                // rules/v3/bundle.json. The result must still pass the allow-list and stay under
                // that directory's raw path, else bundle-origin.
                URI baseUri = manifestUri.resolve(".");
                URI bundleUri = baseUri.resolve(bundlePath);
                if (isAllowedRuleUrl(bundleUri) && bundleUri.getRawPath().startsWith(baseUri.getRawPath())) {
                    // The bundle body is capped at 1048576 bytes and parsed against the manifest
                    // checksum; its own revision must then equal the manifest's, else
                    // bundle-revision-mismatch.
                    RuleBundle bundle = RuleBundle.parseVerifiedBundle(TransferFunction.fetchBounded(bundleUri, 1048576, deadline), checksum);
                    if (bundle.revision == revision) {
                        // The deadline is checked again after download and parse, so work that
                        // finished late goes to refresh-deadline rather than being returned.
                        if (System.nanoTime() <= deadline && !Thread.currentThread().isInterrupted()) {
                            return new BoundedCache(22, bundle, source);
                        } else {
                            TransferFunction.throwIoException("refresh-deadline");
                            return null;
                        }
                    } else {
                        TransferFunction.throwIoException("bundle-revision-mismatch");
                        return null;
                    }
                } else {
                    TransferFunction.throwIoException("bundle-origin");
                    return null;
                }
            } else {
                TransferFunction.throwIoException("bundle-url-invalid");
                return null;
            }
        }
    }

    public void getScreenBounds(View view, Rect rect) {
        // Fills the rect with the whole display size from the view's resources, anchored at 0,0,
        // regardless of where the view sits.
        DisplayMetrics displayMetrics = view.getResources().getDisplayMetrics();
        rect.set(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    public EditAction mapKeyToAction(KeyEvent event) {
        // Mode 9 uses the first table; every other mode uses the second, which can end by
        // delegating to the RuleLoader held in BinderParamNames.INSTANCE. Each table checks the
        // getMetaState value first, then the encoded key code, and the first matching combo wins;
        // null means the key maps to no action.
        switch (this.mode) {
            case 9: {
                int metaState = LensPayloadUtils.getMetaState(event);
                // The first table knows only meta-state values 0, 2, 8 and 10; any other value
                // returns null, and value 10 maps only KEY_UNDO, to REDO.
                if (metaState != 10) {
                    EditAction action;
                    if (metaState != 2) {
                        if (metaState != 8) {
                            if (metaState != 0) {
                                return null;
                            } else {
                                // Meta state 0 covers plain navigation and editing keys; KEY_PASTE
                                // is tested before cut, copy and tab, so it wins when an encoded
                                // key matches several combos.
                                long key = ErrorLogger.encodeKey(event.getKeyCode());
                                if (KeyCombos.matches(key, KeyCombos.KEY_LEFT) || KeyCombos.matches(key, KeyCombos.KEY_LEFT_ALT)) {
                                    return EditAction.LEFT_CHAR;
                                } else if (KeyCombos.matches(key, KeyCombos.KEY_RIGHT) || KeyCombos.matches(key, KeyCombos.KEY_RIGHT_ALT)) {
                                    return EditAction.RIGHT_CHAR;
                                } else if (KeyCombos.matches(key, KeyCombos.KEY_UP) || KeyCombos.matches(key, KeyCombos.KEY_UP_ALT)) {
                                    return EditAction.UP;
                                } else if (KeyCombos.matches(key, KeyCombos.KEY_DOWN) || KeyCombos.matches(key, KeyCombos.KEY_DOWN_ALT)) {
                                    return EditAction.DOWN;
                                } else if (KeyCombos.matches(key, KeyCombos.KEY_CENTER)) {
                                    return EditAction.CENTER;
                                } else if (KeyCombos.matches(key, KeyCombos.KEY_PAGE_UP) || KeyCombos.matches(key, KeyCombos.KEY_PAGE_UP_ALT)) {
                                    return EditAction.PAGE_UP;
                                } else if (KeyCombos.matches(key, KeyCombos.KEY_PAGE_DOWN) || KeyCombos.matches(key, KeyCombos.KEY_PAGE_DOWN_ALT)) {
                                    return EditAction.PAGE_DOWN;
                                } else if (KeyCombos.matches(key, KeyCombos.KEY_HOME) || KeyCombos.matches(key, KeyCombos.KEY_HOME_ALT)) {
                                    return EditAction.LINE_START;
                                } else if (KeyCombos.matches(key, KeyCombos.KEY_END) || KeyCombos.matches(key, KeyCombos.KEY_END_ALT)) {
                                    return EditAction.LINE_END;
                                } else if (KeyCombos.matches(key, KeyCombos.KEY_ENTER) || KeyCombos.matches(key, KeyCombos.KEY_ENTER_ALT)) {
                                    return EditAction.NEW_LINE;
                                } else if (KeyCombos.matches(key, KeyCombos.KEY_BACKSPACE)) {
                                    return EditAction.DELETE_PREV_CHAR;
                                } else if (KeyCombos.matches(key, KeyCombos.KEY_FORWARD_DEL)) {
                                    return EditAction.DELETE_NEXT_CHAR;
                                } else if (!KeyCombos.matches(key, KeyCombos.KEY_PASTE)) {
                                    if (KeyCombos.matches(key, KeyCombos.KEY_CUT)) {
                                        return EditAction.CUT;
                                    } else if (KeyCombos.matches(key, KeyCombos.KEY_COPY)) {
                                        return EditAction.COPY;
                                    } else {
                                        return KeyCombos.matches(key, KeyCombos.KEY_TAB) ? EditAction.TAB : null;
                                    }
                                } else {
                                    return EditAction.PASTE;
                                }
                            }
                        } else {
                            // Meta state 8 repeats the navigation keys as their SELECT_ variants;
                            // anything unmatched returns null.
                            long key = ErrorLogger.encodeKey(event.getKeyCode());
                            if (KeyCombos.matches(key, KeyCombos.KEY_LEFT) || KeyCombos.matches(key, KeyCombos.KEY_LEFT_ALT)) {
                                return EditAction.SELECT_LEFT_CHAR;
                            } else if (KeyCombos.matches(key, KeyCombos.KEY_RIGHT) || KeyCombos.matches(key, KeyCombos.KEY_RIGHT_ALT)) {
                                return EditAction.SELECT_RIGHT_CHAR;
                            } else if (KeyCombos.matches(key, KeyCombos.KEY_UP) || KeyCombos.matches(key, KeyCombos.KEY_UP_ALT)) {
                                return EditAction.SELECT_UP;
                            } else if (KeyCombos.matches(key, KeyCombos.KEY_DOWN) || KeyCombos.matches(key, KeyCombos.KEY_DOWN_ALT)) {
                                return EditAction.SELECT_DOWN;
                            } else if (KeyCombos.matches(key, KeyCombos.KEY_PAGE_UP) || KeyCombos.matches(key, KeyCombos.KEY_PAGE_UP_ALT)) {
                                return EditAction.SELECT_PAGE_UP;
                            } else if (KeyCombos.matches(key, KeyCombos.KEY_PAGE_DOWN) || KeyCombos.matches(key, KeyCombos.KEY_PAGE_DOWN_ALT)) {
                                return EditAction.SELECT_PAGE_DOWN;
                            } else if (KeyCombos.matches(key, KeyCombos.KEY_HOME) || KeyCombos.matches(key, KeyCombos.KEY_HOME_ALT)) {
                                return EditAction.SELECT_LINE_START;
                            } else if (KeyCombos.matches(key, KeyCombos.KEY_END) || KeyCombos.matches(key, KeyCombos.KEY_END_ALT)) {
                                return EditAction.SELECT_LINE_END;
                            } else {
                                if (!KeyCombos.matches(key, KeyCombos.KEY_COPY_CTRL_ALT) && !KeyCombos.matches(key, KeyCombos.KEY_COPY_ALT)) {
                                    return null;
                                }

                                return EditAction.PASTE;
                            }
                        }
                    } else {
                        long key = ErrorLogger.encodeKey(event.getKeyCode());
                        // Meta state 2 tests the three copy combos first, yielding COPY, then
                        // paste, cut, select-all, redo and undo in that order.
                        if (!KeyCombos.matches(key, KeyCombos.KEY_COPY_CTRL) && !KeyCombos.matches(key, KeyCombos.KEY_COPY_CTRL_ALT) && !KeyCombos.matches(key, KeyCombos.KEY_COPY_ALT)) {
                            if (KeyCombos.matches(key, KeyCombos.KEY_PASTE_CTRL)) {
                                action = EditAction.PASTE;
                            } else if (KeyCombos.matches(key, KeyCombos.KEY_CUT_CTRL)) {
                                action = EditAction.CUT;
                            } else if (KeyCombos.matches(key, KeyCombos.KEY_SELECT_ALL)) {
                                action = EditAction.SELECT_ALL;
                            } else if (KeyCombos.matches(key, KeyCombos.KEY_REDO)) {
                                action = EditAction.REDO;
                            } else {
                                if (!KeyCombos.matches(key, KeyCombos.KEY_UNDO)) {
                                    return null;
                                }

                                action = EditAction.UNDO;
                            }
                        } else {
                            action = EditAction.COPY;
                        }

                        return action;
                    }
                } else {
                    long key = ErrorLogger.encodeKey(event.getKeyCode());
                    if (!KeyCombos.matches(key, KeyCombos.KEY_UNDO)) {
                        return null;
                    }

                    return EditAction.REDO;
                }
            }
            default: {
                EditAction action;
                int metaState = LensPayloadUtils.getMetaState(event);
                // The second table starts with meta states 9 and 1, which move or select by line
                // and document; meta state 1 also maps backspace to DELETE_FROM_LINE_START.
                if (metaState == 9) {
                    long key = ErrorLogger.encodeKey(event.getKeyCode());
                    if (KeyCombos.matches(key, KeyCombos.KEY_LEFT)) {
                        action = EditAction.SELECT_LINE_LEFT;
                    } else if (KeyCombos.matches(key, KeyCombos.KEY_RIGHT)) {
                        action = EditAction.SELECT_LINE_RIGHT;
                    } else if (KeyCombos.matches(key, KeyCombos.KEY_UP)) {
                        action = EditAction.SELECT_HOME;
                    } else if (KeyCombos.matches(key, KeyCombos.KEY_DOWN)) {
                        action = EditAction.SELECT_END;
                    } else {
                        action = null;
                    }
                } else if (metaState == 1) {
                    long key = ErrorLogger.encodeKey(event.getKeyCode());
                    if (KeyCombos.matches(key, KeyCombos.KEY_LEFT)) {
                        action = EditAction.LINE_LEFT;
                    } else if (KeyCombos.matches(key, KeyCombos.KEY_RIGHT)) {
                        action = EditAction.LINE_RIGHT;
                    } else if (KeyCombos.matches(key, KeyCombos.KEY_UP)) {
                        action = EditAction.HOME;
                    } else if (KeyCombos.matches(key, KeyCombos.KEY_DOWN)) {
                        action = EditAction.END;
                    } else if (KeyCombos.matches(key, KeyCombos.KEY_BACKSPACE)) {
                        action = EditAction.DELETE_FROM_LINE_START;
                    } else {
                        action = null;
                    }
                } else {
                    action = null;
                }

                // With no match so far, backspace and enter are tried next: backspace deletes a
                // character under meta states 0, 8 and 12 and a word under 2 and 10, and enter
                // inserts a new line under 0, 2, 8 and 10.
                if (action == null) {
                    ValueHolder fallback = BinderParamNames.INSTANCE;
                    int editMetaState = LensPayloadUtils.getMetaState(event);
                    long editKey = ErrorLogger.encodeKey(event.getKeyCode());
                    EditAction editAction;
                    if (KeyCombos.matches(editKey, KeyCombos.KEY_BACKSPACE)) {
                        if (editMetaState == 0 || editMetaState == 8 || editMetaState == 12) {
                            editAction = EditAction.DELETE_PREV_CHAR;
                        } else if (editMetaState == 2 || editMetaState == 10) {
                            editAction = EditAction.DELETE_PREV_WORD;
                        } else {
                            editAction = null;
                        }
                    } else if ((KeyCombos.matches(editKey, KeyCombos.KEY_ENTER) || KeyCombos.matches(editKey, KeyCombos.KEY_ENTER_ALT))
                            && (editMetaState == 0 || editMetaState == 8 || editMetaState == 2 || editMetaState == 10)) {
                        editAction = EditAction.NEW_LINE;
                    } else {
                        editAction = null;
                    }

                    if (editAction != null) {
                        action = editAction;
                    } else {
                        // Then come the word and paragraph combos. Meta state 10 selects by word
                        // or paragraph, and 2 moves by word or paragraph and also handles
                        // KEY_BACKSPACE_CTRL, KEY_FORWARD_DEL and KEY_DESELECT. Meta state 8
                        // selects to line start or end, and 1 with KEY_FORWARD_DEL gives
                        // DELETE_TO_LINE_END.
                        int wordMetaState = LensPayloadUtils.getMetaState(event);
                        EditAction wordAction;
                        if (wordMetaState == 10) {
                            long key = ErrorLogger.encodeKey(event.getKeyCode());
                            if (KeyCombos.matches(key, KeyCombos.KEY_LEFT) || KeyCombos.matches(key, KeyCombos.KEY_LEFT_ALT)) {
                                wordAction = EditAction.SELECT_LEFT_WORD;
                            } else if (KeyCombos.matches(key, KeyCombos.KEY_RIGHT) || KeyCombos.matches(key, KeyCombos.KEY_RIGHT_ALT)) {
                                wordAction = EditAction.SELECT_RIGHT_WORD;
                            } else if (KeyCombos.matches(key, KeyCombos.KEY_UP) || KeyCombos.matches(key, KeyCombos.KEY_UP_ALT)) {
                                wordAction = EditAction.SELECT_PREV_PARAGRAPH;
                            } else if (KeyCombos.matches(key, KeyCombos.KEY_DOWN) || KeyCombos.matches(key, KeyCombos.KEY_DOWN_ALT)) {
                                wordAction = EditAction.SELECT_NEXT_PARAGRAPH;
                            } else {
                                wordAction = null;
                            }
                        } else if (wordMetaState == 2) {
                            long key = ErrorLogger.encodeKey(event.getKeyCode());
                            if (KeyCombos.matches(key, KeyCombos.KEY_LEFT) || KeyCombos.matches(key, KeyCombos.KEY_LEFT_ALT)) {
                                wordAction = EditAction.LEFT_WORD;
                            } else if (KeyCombos.matches(key, KeyCombos.KEY_RIGHT) || KeyCombos.matches(key, KeyCombos.KEY_RIGHT_ALT)) {
                                wordAction = EditAction.RIGHT_WORD;
                            } else if (KeyCombos.matches(key, KeyCombos.KEY_UP) || KeyCombos.matches(key, KeyCombos.KEY_UP_ALT)) {
                                wordAction = EditAction.PREV_PARAGRAPH;
                            } else if (KeyCombos.matches(key, KeyCombos.KEY_DOWN) || KeyCombos.matches(key, KeyCombos.KEY_DOWN_ALT)) {
                                wordAction = EditAction.NEXT_PARAGRAPH;
                            } else if (KeyCombos.matches(key, KeyCombos.KEY_BACKSPACE_CTRL)) {
                                wordAction = EditAction.DELETE_PREV_CHAR;
                            } else if (KeyCombos.matches(key, KeyCombos.KEY_FORWARD_DEL)) {
                                wordAction = EditAction.DELETE_NEXT_WORD;
                            } else if (KeyCombos.matches(key, KeyCombos.KEY_DESELECT)) {
                                wordAction = EditAction.DESELECT;
                            } else {
                                wordAction = null;
                            }
                        } else if (wordMetaState == 8) {
                            long key = ErrorLogger.encodeKey(event.getKeyCode());
                            if (KeyCombos.matches(key, KeyCombos.KEY_HOME) || KeyCombos.matches(key, KeyCombos.KEY_HOME_ALT)) {
                                wordAction = EditAction.SELECT_LINE_START;
                            } else if (KeyCombos.matches(key, KeyCombos.KEY_END) || KeyCombos.matches(key, KeyCombos.KEY_END_ALT)) {
                                wordAction = EditAction.SELECT_LINE_END;
                            } else {
                                wordAction = null;
                            }
                        } else if (wordMetaState == 1 && KeyCombos.matches(ErrorLogger.encodeKey(event.getKeyCode()), KeyCombos.KEY_FORWARD_DEL)) {
                            wordAction = EditAction.DELETE_TO_LINE_END;
                        } else {
                            wordAction = null;
                        }

                        // Unmatched keys go to the shared default mapping.
                        if (wordAction == null) {
                            // BinderParamNames.INSTANCE.value must hold a RuleLoader or the cast
                            // throws; that instance's mode decides which table handles the key,
                            // and a null result passes straight back to the caller.
                            action = ((RuleLoader) fallback.value).mapKeyToAction(event);
                        } else {
                            action = wordAction;
                        }
                    }
                }

                return action;
            }
        }
    }
}
