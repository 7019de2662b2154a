/*
 * Gathers static helpers used in several places: focus resolution over a linked node tree,
 * remembered and restorable values driven by a composer, the rule and app-picker pages, EditorInfo
 * and ExtractedText adapters for text input, software and hardware drawing of a layer, and checks
 * on the job held in a coroutine context. The rule pages share their state objects with each
 * other: showRulesPage creates the editor, dialog and message holders, and saveRuleSafely and
 * populateRuleFields write into them. rememberCached and rememberCachedWithDefault both funnel
 * into rememberCachedWith and differ only in the saver and in how they shift the change flags. The
 * three focus methods call one another recursively, and each guards its node with a flag while it
 * runs.
 */
package unnamed;

import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.MetricAffectingSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.window.BackEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

public abstract class UiHelpers {
    public static boolean enabled;

    /**
     * Turns the ke2.k marker into null, reporting it through dr1.d; any other value is cast to
     * mm1, so a value of another type fails here with ClassCastException.
     */
    public static final mm1 toSegment(Object value) {
        if (value != ke2.k) {
            return (mm1) value;
        }
        dr1.d("Does not contain segment");
        return null;
    }

    /**
     * Asks for the first span transition of the type after position -1. When no span of that type
     * exists, the answer is the length, so the result is false. An empty Spanned of length 0
     * always gives false, because the search can reach no position other than 0.
     */
    public static final boolean hasSpanOfType(Spanned spanned, Class type) {
        return spanned.nextSpanTransition(-1, spanned.length(), type) != spanned.length();
    }

    /**
     * Only the sign of rawValue matters: a negative value gives zy.g and zero or a positive value
     * gives zy.f. subtractTimes relies on this to pick the overflow result.
     */
    public static final long durationUnitOf(long rawValue) {
        if (rawValue < 0L) {
            iq companion = zy.e;
            return zy.g;
        }
        iq companion = zy.e;
        return zy.f;
    }

    /**
     * Instances of th0 take the direct P path. Any other job gets the handler wrapped in an e
     * adapter that forwards to its invoke(Throwable) method, and the wrapper is registered through
     * w with handler.k() as its first argument.
     */
    public static final rt invokeWithHandler(mh0 job, boolean invokeImmediately, ph0 handler) {
        if (job instanceof th0) {
            return ((th0) job).P(invokeImmediately, handler);
        }
        return job.w(handler.k(), invokeImmediately,
                new e(1, handler, ph0.class, "invoke", "invoke(Ljava/lang/Throwable;)V", 0, 0, 2));
    }

    /**
     * A context that holds no w2.S element counts as active, so the result is false only when a
     * job is present and its b() returns false.
     */
    public static final boolean isJobActive(zo context) {
        mh0 job = (mh0) context.k(w2.S);
        if (job != null) {
            return job.b();
        }
        return true;
    }

    /**
     * Same check as isJobActive, but on the context returned by scope.f(); a scope without a job
     * is reported as active.
     */
    public static final boolean isScopeActive(lp scope) {
        mh0 job = (mh0) scope.f().k(w2.S);
        if (job != null) {
            return job.b();
        }
        return true;
    }

    public static final boolean isUndefinedValue(Object value) {
        return value == ke2.k;
    }

    /**
     * Returns false until state.d and its coordinates both exist. After that, the answer comes
     * from zg0.u applied to the transformed coordinates and to the point returned by state.l for
     * the chosen handle.
     */
    public static final boolean isTranslationAvailable(d32 state, boolean isStartHandle) {
        bn0 layout = state.d;
        if (layout != null) {
            hj0 coordinates = layout.c();
            if (coordinates != null) {
                return zg0.u(zg0.T(coordinates), state.l(isStartHandle));
            }
        }
        return false;
    }

    /**
     * Works on the ordinal of node.Q0(). Ordinal 0 and ordinal 3 give None, ordinal 2 gives
     * Cancelled, and ordinal 1 moves down to the child returned by wp.I. Any other ordinal goes to
     * ka.o() and gives null.
     */
    public static final aq resolveFocusEnter(a40 node) {
        int ordinal = node.Q0().ordinal();
        aq none = aq.None;
        if (ordinal != 0) {
            aq childResult = null;
            aq cancelled = aq.Cancelled;
            if (ordinal == 1) {
                a40 child = wp.I(node);
                if (child != null) {
                    // The child's result wins whenever it is not None. Only when the child gives
                    // None does this node run its own enter check.
                    aq result = resolveFocusEnter(child);
                    if (result != none) {
                        childResult = result;
                    }
                    if (childResult == null) {
                        // node.t blocks re-entry. A second call that arrives while the check runs
                        // sees the flag set and gets None, and the finally block clears the flag
                        // even when the check throws.
                        if (!node.t) {
                            node.t = true;
                            try {
                                t30 properties = node.N0();
                                s30 focusOwner = (s30) ((a4) fp.b0(node)).getFocusOwner();
                                a40 beforeEnter = focusOwner.f();
                                properties.k.getClass();
                                a40 afterEnter = focusOwner.f();
                                // The result depends only on whether the focus owner's current
                                // node changed during the check. No change, or no node afterwards,
                                // gives None; otherwise the result is Cancelled when u30.d equals
                                // u30.c, and Redirected in every other case.
                                if (beforeEnter == afterEnter || afterEnter == null) {
                                    return none;
                                }
                                if (u30.d == u30.c) {
                                    return cancelled;
                                }
                                return aq.Redirected;
                            } finally {
                                node.t = false;
                            }
                        }
                        return none;
                    }
                    return childResult;
                }
                // An ordinal of 1 with no child from wp.I breaks the expected node state, so ka.q
                // is called with the message and null comes back.
                ka.q("ActiveParent with no focused child");
                return null;
            }
            if (ordinal == 2) {
                return cancelled;
            }
            if (ordinal != 3) {
                ka.o();
                return null;
            }
        }
        return none;
    }

    /**
     * Mirrors the enter check in resolveFocusEnter, using node.u as the re-entry guard and
     * properties.j instead of properties.k. It gives None when the guard is already set or when
     * the focus owner's node did not change.
     */
    public static final aq resolveFocusExit(a40 node) {
        if (!node.u) {
            node.u = true;
            try {
                t30 properties = node.N0();
                s30 focusOwner = (s30) ((a4) fp.b0(node)).getFocusOwner();
                a40 beforeExit = focusOwner.f();
                properties.j.getClass();
                a40 afterExit = focusOwner.f();
                if (beforeExit != afterExit && afterExit != null) {
                    if (u30.d == u30.c) {
                        return aq.Cancelled;
                    }
                    return aq.Redirected;
                }
            } finally {
                node.u = false;
            }
        }
        return aq.None;
    }

    /**
     * Ordinal 0 and ordinal 2 give None. Ordinal 1 delegates to resolveFocusEnter on the child.
     * Ordinal 3 searches upward for the nearest a40 ancestor and decides from that ancestor's
     * ordinal.
     */
    public static final aq visitAncestorsFocus(a40 node) {
        int ordinal = node.Q0().ordinal();
        aq none = aq.None;
        if (ordinal != 0) {
            aq result = null;
            if (ordinal == 1) {
                a40 child = wp.I(node);
                if (child != null) {
                    return resolveFocusEnter(child);
                }
                ka.q("ActiveParent with no focused child");
                return null;
            }
            if (ordinal != 2) {
                if (ordinal == 3) {
                    // node.e.r must hold before the walk starts. When it does not, ze0.b is called
                    // with the message and the method carries on.
                    if (!node.e.r) {
                        ze0.b("visitAncestors called on an unattached node");
                    }
                    pu0 current = node.e.i;
                    yj0 layoutNode = fp.a0(node);
                    pu0 found;
                    // Walk up the hierarchy looking for the nearest focus target ancestor.
                    search: while (true) {
                        if (layoutNode == null) {
                            found = null;
                            break;
                        }
                        // The 0x400 bit in the aggregate mask h of the chain head lets the walk
                        // skip a whole layout node whose chain has no matching entries. Only when
                        // that bit is set are the entries walked one by one through their i links.
                        if ((((pu0) layoutNode.I.g).h & 0x400) != 0) {
                            for (; current != null; current = current.i) {
                                if ((current.g & 0x400) != 0) {
                                    found = current;
                                    ex0 stack = null;
                                    while (found != null) {
                                        if (found instanceof a40) {
                                            break search;
                                        }
                                        // A matching or node is opened up into its delegates,
                                        // linked through j. With exactly one matching delegate,
                                        // that delegate becomes the candidate and the loop
                                        // continues without any allocation. With two or more, the
                                        // delegates are pushed onto a 16-slot ex0 stack, and fp.i
                                        // then takes the next candidate from it.
                                        if ((found.g & 0x400) != 0 && found instanceof or) {
                                            pu0 delegate = ((or) found).t;
                                            int count = 0;
                                            for (; delegate != null; delegate = delegate.j) {
                                                if ((delegate.g & 0x400) != 0) {
                                                    if (++count == 1) {
                                                        found = delegate;
                                                    } else {
                                                        if (stack == null) {
                                                            stack = new ex0(new pu0[16]);
                                                        }
                                                        if (found != null) {
                                                            stack.b(found);
                                                            found = null;
                                                        }
                                                        stack.b(delegate);
                                                    }
                                                }
                                            }
                                            if (count == 1) {
                                                continue;
                                            }
                                        }
                                        found = fp.i(stack);
                                    }
                                }
                            }
                        }
                        // Once a layout node's chain is used up, the walk moves to the parent from
                        // u() and restarts at that parent's chain entry f. When the chain or the
                        // parent is missing, current is set to null and the next pass ends the
                        // search.
                        layoutNode = layoutNode.u();
                        if (layoutNode != null) {
                            ry0 nodeChain = layoutNode.I;
                            if (nodeChain != null) {
                                current = (c02) nodeChain.f;
                                continue;
                            }
                        }
                        current = null;
                    }
                    a40 ancestor = (a40) found;
                    if (ancestor == null) {
                        return none;
                    }
                    // Decides by the ancestor's ordinal. Ordinal 0 runs the exit check on the
                    // ancestor. Ordinal 1 repeats this visit on the ancestor. Ordinal 2 gives
                    // Cancelled. Ordinal 3 first repeats the visit further up and runs the exit
                    // check on the ancestor only when that visit gives None.
                    int ancestorOrdinal = ancestor.Q0().ordinal();
                    if (ancestorOrdinal != 0) {
                        if (ancestorOrdinal != 1) {
                            if (ancestorOrdinal != 2) {
                                if (ancestorOrdinal == 3) {
                                    aq ancestorResult = visitAncestorsFocus(ancestor);
                                    if (ancestorResult != none) {
                                        result = ancestorResult;
                                    }
                                    if (result == null) {
                                        return resolveFocusExit(ancestor);
                                    }
                                    return result;
                                }
                                ka.o();
                                return null;
                            }
                            return aq.Cancelled;
                        }
                        return visitAncestorsFocus(ancestor);
                    }
                    return resolveFocusExit(ancestor);
                }
                ka.o();
                return null;
            }
        }
        return none;
    }

    /**
     * Returns true when the node ends up released. Ordinal 1 first releases its child recursively
     * (a missing child counts as released) and then moves the node from ActiveParent to Inactive
     * through M0. Ordinal 2 returns the caller's flag unchanged, and ordinal 0 and ordinal 3
     * return true without changing anything.
     */
    public static final boolean deactivateParent(a40 node, boolean activateNewFocusTarget) {
        int ordinal = node.Q0().ordinal();
        if (ordinal != 0) {
            if (ordinal == 1) {
                a40 child = wp.I(node);
                if (child != null ? deactivateParent(child, activateNewFocusTarget) : true) {
                    node.M0(y30.ActiveParent, y30.Inactive);
                    return true;
                }
                return false;
            }
            if (ordinal == 2) {
                return activateNewFocusTarget;
            }
            if (ordinal != 3) {
                ka.o();
                return false;
            }
        }
        return true;
    }

    /**
     * Copies the keys and uses e2.y as the saver. changed is shifted left by 6 before masking: a
     * caller passing 48 (0x30) gets 0xC00 after the mask, and 0xD80 once 0x180 is added.
     */
    public static final Object rememberCached(Object[] keys, e50 calculation, l60 composer, int changed) {
        return rememberCachedWith(Arrays.copyOf(keys, keys.length), e2.y, calculation, composer,
                changed << 6 & 0x1c00 | 0x180);
    }

    /**
     * The restore key is composer.T written in base 36; for example, T = 1000 gives "rs". On the
     * first pass the slot read by K() equals wl.a, so the value comes from the registry entry
     * under that key, converted by saver.c, or from init.a() when nothing is stored. That value is
     * then wrapped in a dj1 holder, which is stored in the slot.
     */
    public static final Object rememberCachedWith(Object[] inputs, wj1 saver, e50 init, l60 composer, int changed) {
        long keyHash = composer.T;
        ju.m(36);
        String key = Long.toString(keyHash, 36);
        key.getClass();
        saver.getClass();
        gj1 registry = (gj1) composer.j(jj1.a);
        Object remembered = composer.K();
        Object value = null;
        bl1 empty = wl.a;
        if (remembered == empty) {
            Object restored;
            Object restoredValue;
            if (registry != null && (restored = registry.e(key)) != null) {
                restoredValue = saver.c(restored);
            } else {
                restoredValue = null;
            }
            Object initialValue = restoredValue == null ? init.a() : restoredValue;
            dj1 created = new dj1(saver, registry, key, initialValue, inputs);
            composer.g0(created);
            remembered = created;
        }
        dj1 holder = (dj1) remembered;
        // The holder's value is reused only while the inputs equal the holder's stored array i
        // element by element. Changed inputs, or a null stored value, run init.a() again.
        if (Arrays.equals(inputs, holder.i)) {
            value = holder.h;
        }
        if (value == null) {
            value = init.a();
        }
        // The effect slot is rebuilt whenever any dependency changed or the slot is still empty.
        // The new ze carries the current value, so the holder and registry see it once fq.h runs
        // the effect.
        boolean invalid = composer.h(holder)
                | ((changed & 0x70 ^ 0x30) > 32 && composer.h(saver) || (changed & 0x30) == 32)
                | composer.h(registry) | composer.f(key) | composer.h(value) | composer.h(inputs);
        Object effect = composer.K();
        Object result;
        if (!invalid && effect != empty) {
            result = value;
        } else {
            ze update = new ze(holder, saver, registry, key, result = value, inputs, 1);
            composer.g0(update);
            effect = update;
        }
        fq.h((e50) effect, composer);
        return result;
    }

    /**
     * Same as rememberCached but with a caller-chosen saver and a left shift of 3. With changed =
     * 0, the flags passed on are just 0x180.
     */
    public static final Object rememberCachedWithDefault(Object[] keys, wj1 saver, e50 init, l60 composer,
            int changed) {
        return rememberCachedWith(Arrays.copyOf(keys, keys.length), saver, init, composer,
                changed << 3 & 0x1c00 | 0x180);
    }

    /**
     * value - other overflows exactly when the two operands differ in sign and the result takes
     * other's sign; the bit test below checks this. For example, Long.MAX_VALUE minus -1 wraps to
     * Long.MIN_VALUE and is caught here.
     */
    public static final long subtractTimes(long value, long other) {
        long difference = value - other;
        bz nanoseconds = bz.NANOSECONDS;
        // The subtraction overflowed: split it into milliseconds and the nanosecond remainder.
        if (((difference ^ value) & ~(difference ^ other)) < 0L) {
            bz milliseconds = bz.MILLISECONDS;
            // When NANOSECONDS orders before MILLISECONDS, the difference is split so that each
            // part fits in a long. With value = Long.MAX_VALUE and other = -1, millisDelta =
            // 9223372036854 and nanosDelta = 775807 - (-1) = 775808, and zy.c combines the two
            // parts.
            if (nanoseconds.compareTo(milliseconds) < 0) {
                long millisDelta = value / 1000000L - other / 1000000L;
                long nanosDelta = value % 1000000L - other % 1000000L;
                iq companion = zy.e;
                return zy.c(wo.Y(millisDelta, milliseconds), wo.Y(nanosDelta, nanoseconds));
            }
            long infinite = durationUnitOf(difference);
            iq companion = zy.e;
            int durationShift = az.a;
            // Otherwise the value picked by the sign of the wrapped difference is returned with
            // its part above bit 0 negated and bit 0 kept. For example, an encoded 6 (binary 110)
            // becomes -6, and 7 becomes -5.
            return (-(infinite >> 1) << 1) + ((int) infinite & 1);
        }
        return wo.Y(difference, nanoseconds);
    }

    /**
     * On SDK 34 and later the intent is sent with an ActivityOptions bundle, configured by c12.b
     * on SDK 36 and later and by c12.d on SDK 34 and 35. A cancellation on that path is only
     * logged. On older SDKs the plain send() is used, and any throwable, cancellation included, is
     * rethrown unchecked through sneakyThrow.
     */
    public static void sendPendingIntent(PendingIntent pendingIntent) {
        try {
            int sdk = Build.VERSION.SDK_INT;
            if (sdk >= 34) {
                try {
                    ActivityOptions options = ActivityOptions.makeBasic();
                    if (sdk >= 36) {
                        c12.b(options);
                    } else {
                        c12.d(options);
                    }
                    pendingIntent.send(options.toBundle());
                    return;
                } catch (PendingIntent.CanceledException e) {
                    Log.e("TextClassification", "error sending pendingIntent: " + pendingIntent + " error: " + e);
                    return;
                }
            }
            pendingIntent.send();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * On SDK 30 and later, n1.g does the whole job. Below SDK 30, the surrounding text is stored
     * in the EditorInfo extras by putSurroundingText, with the selection normalized so that
     * selStart is not greater than selEnd.
     */
    public static void applySurroundingText(EditorInfo editorInfo, CharSequence charSequence) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 30) {
            n1.g(editorInfo, charSequence);
            return;
        }
        charSequence.getClass();
        if (sdk >= 30) {
            n1.g(editorInfo, charSequence);
            return;
        }
        int initialSelStart = editorInfo.initialSelStart;
        int initialSelEnd = editorInfo.initialSelEnd;
        int selStart;
        if (initialSelStart > initialSelEnd) {
            selStart = initialSelEnd;
        } else {
            selStart = initialSelStart;
        }
        int selEnd = initialSelStart <= initialSelEnd ? initialSelEnd : initialSelStart;
        int textLength = charSequence.length();
        // A selection outside the text, or any of the three masked input types 129, 225 and 18
        // (the text, web and number password types in Android's InputType), clears the surrounding
        // text and sets both offsets to 0.
        if (selStart >= 0 && selEnd <= textLength) {
            int variation = editorInfo.inputType & 0xfff;
            if (variation != 129 && variation != 225 && variation != 18) {
                // Text up to 2048 chars is stored whole, with the original offsets. Longer text is
                // cut to a 2048-char window around the selection.
                if (textLength <= 2048) {
                    putSurroundingText(editorInfo, charSequence, selStart, selEnd);
                    return;
                }
                int selectionLength = selEnd - selStart;
                int selectedTextLength;
                // A selection longer than 1024 chars is left out of the window. Only the text
                // before it and after it is kept, joined by TextUtils.concat, and the selection
                // head and end then both point at the join.
                if (selectionLength > 1024) {
                    selectedTextLength = 0;
                } else {
                    selectedTextLength = selectionLength;
                }
                int afterAvailable = charSequence.length() - selEnd;
                int availableLength = 2048 - selectedTextLength;
                // The before side gets at most 80% of the budget, and the after side gets the
                // rest. For text of 5000 chars with selection 3000..3100: the budget is 1948, the
                // after side gets 390 and the before side 1558, so the window is 1442..3490 with
                // head 1558 and end 1658.
                int idealAfterLength = Math.min(afterAvailable,
                        availableLength - Math.min(selStart, (int) (availableLength * 0.8)));
                int idealBeforeLength = Math.min(selStart, availableLength - idealAfterLength);
                int beforeStart = selStart - idealBeforeLength;
                // The window edges are moved inward so they don't split a surrogate pair: a low
                // surrogate at the start, or a high surrogate at the last char after the
                // selection, is dropped from the window.
                if (Character.isLowSurrogate(charSequence.charAt(beforeStart))) {
                    beforeStart++;
                    idealBeforeLength--;
                }
                if (Character.isHighSurrogate(charSequence.charAt(selEnd + idealAfterLength - 1))) {
                    idealAfterLength--;
                }
                int newSelectionEnd = idealBeforeLength + selectedTextLength;
                int totalLength = newSelectionEnd + idealAfterLength;
                putSurroundingText(editorInfo, selectedTextLength != selectionLength
                        ? TextUtils.concat(charSequence.subSequence(beforeStart, beforeStart + idealBeforeLength),
                        charSequence.subSequence(selEnd, idealAfterLength + selEnd))
                        : charSequence.subSequence(beforeStart, totalLength + beforeStart), idealBeforeLength,
                        newSelectionEnd);
                return;
            }
            putSurroundingText(editorInfo, null, 0, 0);
            return;
        }
        putSurroundingText(editorInfo, null, 0, 0);
    }

    /**
     * On SDK 35 and later, the platform setter sz.a is called as well. The extras flag is written
     * on every SDK, so code that reads only the extras sees the same value.
     */
    public static void setStylusHandwriting(EditorInfo editorInfo, boolean enabled) {
        if (Build.VERSION.SDK_INT >= 35) {
            sz.a(editorInfo, enabled);
        }
        if (editorInfo.extras == null) {
            editorInfo.extras = new Bundle();
        }
        editorInfo.extras.putBoolean("androidx.core.view.inputmethod.EditorInfoCompat.STYLUS_HANDWRITING_ENABLED",
                enabled);
    }

    /**
     * Creates the extras bundle if it is missing. The text is copied into a new
     * SpannableStringBuilder, so later edits to the caller's text don't show up in the extras; a
     * null text stores null.
     */
    public static void putSurroundingText(EditorInfo editorInfo, CharSequence surroundingText, int selectionHead,
            int selectionEnd) {
        if (editorInfo.extras == null) {
            editorInfo.extras = new Bundle();
        }
        SpannableStringBuilder content = surroundingText != null ? new SpannableStringBuilder(surroundingText) : null;
        editorInfo.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT",
                content);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD",
                selectionHead);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END",
                selectionEnd);
    }

    /**
     * first and last are copied from the range. The step is 2 when range.g is positive and -2
     * otherwise, whatever the size of range.g.
     */
    public static eg0 toIntProgression(gg0 range) {
        range.getClass();
        int first = range.e;
        int last = range.f;
        int step = range.g > 0 ? 2 : -2;
        return new eg0(first, last, step);
    }

    /**
     * Each parameter adds a changed-or-unchanged bit pair to dirty. The body is skipped and
     * composer.Q() runs when composer.N reports that nothing relevant changed.
     */
    public static final void AppSelectionPanel(PageController controller, List apps, boolean selectSource,
            p50 onSelected, e50 onDismiss, l60 composer, int changed) {
        composer.X(-2049739773);
        int dirty = changed | (composer.h(controller) ? 4 : 2) | (composer.f(apps) ? 32 : 16)
                | (composer.g(selectSource) ? 256 : 128) | (composer.h(onSelected) ? 2048 : 1024)
                | (composer.h(onDismiss) ? 16384 : 8192);
        if (composer.N(dirty & 1, (dirty & 0x2493) != 9362)) {
            Object[] keys = new Object[0];
            Object rememberedQuery = composer.K();
            bl1 empty = wl.a;
            if (rememberedQuery == empty) {
                rememberedQuery = new eu0(26);
                composer.g0(rememberedQuery);
            }
            cx0 searchQuery = (cx0) rememberCached(keys, (e50) rememberedQuery, composer, 48);
            // The sheet height is limited to 60% of the value du.a computes from the lm.u local.
            float maxHeight = du.a(((um0) (qb2) composer.j(lm.u)).a()) * 0.6F;
            // The filtered list is rebuilt only when apps changed, the query string changed, or
            // selectSource changed, or when no list has been stored yet. Otherwise the stored list
            // from the previous pass is reused.
            boolean invalid = (dirty & 0x70) == 32 | composer.f((String) searchQuery.getValue())
                    | (dirty & 0x380) == 256;
            Object filtered = composer.K();
            if (invalid || filtered == empty) {
                ArrayList matches = new ArrayList<>();
                filtered = matches;
                Iterator iterator = apps.iterator();
                while (iterator.hasNext()) {
                    Object next = iterator.next();
                    ItemInfo app = (ItemInfo) next;
                    // When choosing a target (selectSource false), apps whose package fails
                    // isAllowedPackageName are always left out. An app stays in the list when
                    // gw1.P accepts either its label or its package name against the current
                    // query.
                    if (!selectSource && !PackageNames.isAllowedPackageName(app.packageName)) {
                        continue;
                    }
                    String label = app.label;
                    label.getClass();
                    if (!gw1.P(label, (String) searchQuery.getValue())) {
                        String packageName = app.packageName;
                        packageName.getClass();
                        if (!gw1.P(packageName, (String) searchQuery.getValue())) {
                            continue;
                        }
                    }
                    matches.add(next);
                }
                composer.g0(filtered);
            }
            List visibleApps = (List) filtered;
            eq.c(null, selectSource ? "\u9009\u62e9\u6765\u6e90\u5e94\u7528" : "\u9009\u62e9\u76ee\u6807\u5e94\u7528",
                    0L, null, 0L, 0L, false, onDismiss, 0L, 0L, false, false, 0.0F,
                    fq.y(2027660660, new ow(maxHeight, searchQuery, selectSource, onSelected, visibleApps, controller,
                    onDismiss), composer), composer, dirty << 12 & 0xe000000 | 6, 130810);
        } else {
            composer.Q();
        }
        // The restart scope receives an eh1 that holds the same arguments, so a later restart
        // calls this panel again with the original inputs and changed flags.
        jd1 restartScope = composer.r();
        if (restartScope != null) {
            restartScope.d = new eh1(controller, apps, selectSource, onSelected, onDismiss, changed);
        }
    }

    /**
     * Returns true only when com.miui.contentextension is installed and isSupportedVersion accepts
     * both its version name and its long version code. A missing package or any RuntimeException
     * gives false.
     */
    public static boolean isContentExtensionInstalled(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.miui.contentextension", 0);
            return PackageNames.isSupportedVersion(packageInfo.versionName, packageInfo.getLongVersionCode());
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }

    /**
     * A context with no w2.S element has a new oh0 with a null argument added before it is
     * wrapped. A context that already has one is wrapped as it is.
     */
    public static final yn createScopeWithJob(zo context) {
        return new yn(context.k(w2.S) == null ? context.i(new oh0(null)) : context);
    }

    /**
     * Always reports the whole text: startOffset is 0, partialStartOffset is -1 and
     * partialEndOffset is the text length. The selection bounds come from the packed long b
     * through e42.f and e42.e. Flags is set to 1 (ExtractedText.FLAG_SINGLE_LINE) when gw1.Q finds
     * no newline in the text.
     */
    public static final ExtractedText toExtractedText(j32 textFieldValue) {
        ExtractedText extractedText = new ExtractedText();
        String text = textFieldValue.a.f;
        extractedText.text = text;
        extractedText.startOffset = 0;
        extractedText.partialEndOffset = text.length();
        extractedText.partialStartOffset = -1;
        long selection = textFieldValue.b;
        extractedText.selectionStart = e42.f(selection);
        extractedText.selectionEnd = e42.e(selection);
        extractedText.flags = !gw1.Q(textFieldValue.a.f, '\n') ? 1 : 0;
        return extractedText;
    }

    public static xr defaultScale() {
        return new xr(1.0F, 1.0F);
    }

    /**
     * getFrameTimeMillis is read only on SDK 36 and later; older SDKs pass 0 as the frame time.
     */
    public static final qx0 toBackEventCompat(BackEvent event) {
        float touchX = event.getTouchX();
        float touchY = event.getTouchY();
        float progress = event.getProgress();
        int swipeEdge = event.getSwipeEdge();
        long frameTimeMillis = Build.VERSION.SDK_INT >= 36 ? event.getFrameTimeMillis() : 0L;
        return new qx0(swipeEdge, progress, touchX, touchY, frameTimeMillis);
    }

    /**
     * Bit 4 of defaults means the content padding takes its default value, and bit 0x10 means the
     * arrangement does. Those parameters are swapped for the default values only in the branch
     * that applies defaults.
     */
    public static final void RuleEditorPanel(int changed, int defaults, pa arrangement, ed alignment,
            n20 flingBehavior, p50 content, l60 composer, mm0 state, qu0 modifier, l21 overscroll,
            k31 contentPadding, boolean userScrollEnabled) {
        composer.X(53695811);
        int dirtyBase = (composer.f(modifier) ? 4 : 2) | changed;
        int dirty = dirtyBase | 0x10;
        int paddingDefault = defaults & 4;
        k31 padding;
        if (paddingDefault != 0) {
            dirty = dirtyBase | 0x190;
            padding = contentPadding;
        } else if ((changed & 0x180) == 0) {
            padding = contentPadding;
            dirty |= composer.f(contentPadding) ? 256 : 128;
        } else {
            padding = contentPadding;
        }
        int dirtyWithDefaults = dirty | 0xc00;
        pa currentArrangement;
        if ((changed & 0x6000) == 0) {
            int arrangementBits;
            if ((defaults & 0x10) == 0) {
                currentArrangement = arrangement;
                if (composer.f(arrangement)) {
                    arrangementBits = 16384;
                } else {
                    arrangementBits = 8192;
                }
            } else {
                currentArrangement = arrangement;
                arrangementBits = 8192;
            }
            dirtyWithDefaults |= arrangementBits;
        } else {
            currentArrangement = arrangement;
        }
        int flagsAll = dirtyWithDefaults | 0x2cb0000 | (composer.h(content) ? 536870912 : 268435456);
        ed currentAlignment;
        n20 currentFling;
        mm0 currentState;
        l21 currentOverscroll;
        if (composer.N(flagsAll & 1, (0x12492493 & flagsAll) != 306783378)) {
            composer.S();
            int flags;
            // When bit 1 of changed is set and composer.x() is false, defaults are not applied
            // again: the passed alignment, fling, state and overscroll are used, and the default
            // bits are masked out of the flags.
            if ((changed & 1) != 0 && !composer.x()) {
                composer.Q();
                flags = ((defaults & 0x10) != 0 ? flagsAll & ~0xe070 : flagsAll & ~0x70) & 0xf1c7ffff;
                currentAlignment = alignment;
                currentFling = flingBehavior;
                currentState = state;
                currentOverscroll = overscroll;
            } else {
                im0 defaultValue = om0.a;
                Object[] keys = new Object[0];
                xj1 saver = mm0.x;
                boolean invalid = composer.d(0) | composer.d(0);
                Object rememberedInit = composer.K();
                bl1 empty = wl.a;
                if (invalid || rememberedInit == empty) {
                    rememberedInit = new jm(20);
                    composer.g0(rememberedInit);
                }
                // The list state is restorable through mm0.x, with a jm(20) initializer that is
                // kept in a slot; that slot is recreated only when one of the two composer.d(0)
                // checks reports a change.
                currentState = (mm0) rememberCachedWithDefault(keys, saver, (e50) rememberedInit, composer, 0);
                int masked = flagsAll & ~0x70;
                if (paddingDefault != 0) {
                    padding = new m31(0.0F, 0.0F, 0.0F, 0.0F);
                }
                if ((defaults & 0x10) != 0) {
                    currentArrangement = e2.f;
                    masked = flagsAll & ~0xe070;
                }
                currentAlignment = w2.q;
                hq decay = cv1.a(composer);
                boolean decayChanged = composer.f(decay);
                Object rememberedFling = composer.K();
                // The fling object is rebuilt only when the value from cv1.a changes. In this
                // branch userScrollEnabled is forced to true, whatever the caller passed.
                if (decayChanged || rememberedFling == empty) {
                    rememberedFling = new qq(decay);
                    composer.g0(rememberedFling);
                }
                qq fling = (qq) rememberedFling;
                currentOverscroll = o21.b(composer);
                currentFling = fling;
                flags = masked & 0xf1c7ffff;
                userScrollEnabled = true;
            }
            composer.q();
            wp.g(flags & 0xe | 0x6000 | flags & 0x380 | 0x30180c00, flags >> 12 & 0xe | flags >> 18 & 0x1c00,
                    currentArrangement, currentAlignment, currentFling, content, composer, currentState, modifier,
                    currentOverscroll, padding, userScrollEnabled);
        } else {
            composer.Q();
            currentFling = flingBehavior;
            currentOverscroll = overscroll;
            currentAlignment = alignment;
            currentState = state;
        }
        // The restart scope stores the values resolved on this pass, so a restart passes the
        // defaults already chosen instead of choosing them again.
        jd1 restartScope = composer.r();
        if (restartScope != null) {
            restartScope.d = new rk0(modifier, currentState, padding, currentArrangement, currentAlignment,
                    currentFling, userScrollEnabled, currentOverscroll, content, changed, defaults);
        }
    }

    /**
     * The result runs from start to endExclusive - 1 with step 1; for example, rangeUntil(2, 5)
     * covers 2, 3 and 4. An endExclusive of Integer.MIN_VALUE would wrap when 1 is subtracted, so
     * gg0.h is returned for it instead.
     */
    public static gg0 rangeUntil(int start, int endExclusive) {
        if (endExclusive <= Integer.MIN_VALUE) {
            gg0 emptyRange = gg0.h;
            return gg0.h;
        }
        return new gg0(start, endExclusive - 1, 1);
    }

    /**
     * The flag pairs in the dirty mask are computed only for arguments whose bits the caller left
     * at 0. Bits the caller already set are kept as they are.
     */
    public static final void SourceCard(Object key, int index, pl0 pinnedItems, wk content, l60 composer,
            int changed) {
        composer.X(872548579);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (composer.h(key) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.d(index) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composer.h(pinnedItems) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= composer.h(content) ? 2048 : 1024;
        }
        if (composer.N(dirty & 1, (dirty & 0x493) != 1170)) {
            // The nl0 item is kept for as long as key and pinnedItems stay the same. index is
            // written on every pass, so a moved item keeps its item object while its position
            // updates.
            boolean invalid = composer.f(key) | composer.f(pinnedItems);
            Object rememberedItem = composer.K();
            bl1 empty = wl.a;
            if (invalid || rememberedItem == empty) {
                rememberedItem = new nl0(key, pinnedItems);
                composer.g0(rememberedItem);
            }
            nl0 item = (nl0) rememberedItem;
            item.c = index;
            z41 parentState = item.g;
            mm local = y61.a;
            nl0 parent = (nl0) composer.j(local);
            gt1 snapshot = uo.B();
            p50 readObserver;
            if (snapshot != null) {
                readObserver = snapshot.e();
            } else {
                readObserver = null;
            }
            // The parent swap runs inside the snapshot obtained from uo.B(), with that snapshot's
            // read observer, and uo.c0 restores the previous snapshot even when the swap throws.
            gt1 previous = uo.Q(snapshot);
            try {
                if (parent != (nl0) parentState.getValue()) {
                    parentState.setValue(parent);
                    // A change of parent matters only while item.d is positive. In that case b()
                    // is called on the item held in e, a() is called on the new parent, and the
                    // new parent is stored in e; a null parent leaves e null.
                    if (item.d > 0) {
                        nl0 pinned = item.e;
                        if (pinned != null) {
                            pinned.b();
                        }
                        if (parent != null) {
                            parent.a();
                        } else {
                            parent = null;
                        }
                        item.e = parent;
                    }
                }
            } finally {
                uo.c0(snapshot, previous, readObserver);
            }
            boolean itemChanged = composer.f(item);
            Object rememberedDisposer = composer.K();
            if (itemChanged || rememberedDisposer == empty) {
                rememberedDisposer = new l(25, item);
                composer.g0(rememberedDisposer);
            }
            // fq.d keeps the l(25, item) object tied to this item. The item is then provided
            // through local y61.a while content runs.
            fq.d(item, (p50) rememberedDisposer, composer);
            e2.b(local.a(item), content, composer, dirty >> 6 & 0x70 | 8);
        } else {
            composer.Q();
        }
        jd1 restartScope = composer.r();
        if (restartScope != null) {
            restartScope.d = new ol0(key, index, pinnedItems, content, changed);
        }
    }

    /**
     * Creates two input holders and a result holder, each stored on first use only, and shows them
     * in a sheet whose body is jh1 with the controller and onDismiss.
     */
    public static final void showRulePreview(PageController controller, e50 onDismiss, l60 composer, int changed) {
        composer.X(158134998);
        int dirty = changed | (composer.h(controller) ? 4 : 2) | (composer.h(onDismiss) ? 32 : 16);
        if (composer.N(dirty & 1, (dirty & 0x13) != 18)) {
            Object[] keys = new Object[0];
            Object rememberedFirst = composer.K();
            bl1 empty = wl.a;
            if (rememberedFirst == empty) {
                rememberedFirst = new eu0(27);
                composer.g0(rememberedFirst);
            }
            cx0 packageInput = (cx0) rememberCached(keys, (e50) rememberedFirst, composer, 48);
            Object[] keys2 = new Object[0];
            Object rememberedSecond = composer.K();
            if (rememberedSecond == empty) {
                rememberedSecond = new eu0(28);
                composer.g0(rememberedSecond);
            }
            cx0 textInput = (cx0) rememberCached(keys2, (e50) rememberedSecond, composer, 48);
            Object rememberedResult = composer.K();
            if (rememberedResult == empty) {
                rememberedResult = fp.P(null);
                composer.g0(rememberedResult);
            }
            cx0 matchResult = (cx0) rememberedResult;
            eq.c(null, "\u5339\u914d\u9884\u89c8", 0L,
                    "\u53ea\u68c0\u67e5\u89c4\u5219\uff0c\u4e0d\u6253\u5f00\u6216\u89e3\u51bb\u5e94\u7528", 0L, 0L,
                    false, onDismiss, 0L, 0L, false, false, 0.0F,
                    fq.y(-1718223931, new jh1(packageInput, textInput, controller, onDismiss, matchResult), composer),
                    composer, dirty << 21 & 0xe000000 | 0x6186, 130794);
        } else {
            composer.Q();
        }
        jd1 restartScope = composer.r();
        if (restartScope != null) {
            restartScope.d = new o4(changed, 16, controller, onDismiss);
        }
    }

    /**
     * The dirty mask covers all six inputs. Every list and set derived from the rule store is
     * reloaded when the revision bits report a change, so callers bump revision to make the page
     * reread the store.
     */
    public static final void showRulesPage(PageController controller, List apps, int revision,
            boolean primaryEnabled, boolean secondaryEnabled, e50 onBack, l60 composer, int changed) {
        apps.getClass();
        onBack.getClass();
        composer.X(-1742760855);
        int dirty = changed | (composer.h(controller) ? 4 : 2) | (composer.f(apps) ? 32 : 16)
                | (composer.d(revision) ? 256 : 128) | (composer.g(primaryEnabled) ? 2048 : 1024)
                | (composer.g(secondaryEnabled) ? 16384 : 8192) | (composer.h(onBack) ? 1048576 : 524288);
        if (composer.N(dirty & 1, (0x92493 & dirty) != 599186)) {
            Context context = (Context) composer.j(n4.b);
            Object rememberedScope = composer.K();
            bl1 empty = wl.a;
            if (rememberedScope == empty) {
                rememberedScope = fq.k(composer);
                composer.g0(rememberedScope);
            }
            lp scope = (lp) rememberedScope;
            int revisionBits = dirty & 0x380;
            int rulesChanged = revisionBits == 256 ? 1 : 0;
            Object rememberedRules = composer.K();
            if (rulesChanged != 0 || rememberedRules == empty) {
                IceBridgeRuleStore store = controller.ruleRepository;
                store.getClass();
                // The manual rules (loadState().b.a) and the online rules from state c, when
                // present, are read under syncLock. They are joined manual-first into a list that
                // can't be modified, so later store writes don't change the copy this page holds.
                synchronized (IceBridgeRuleStore.syncLock) {
                    ArrayList rules = new ArrayList<>(store.loadState().b.a);
                    p01 onlineRules = (p01) store.loadState().c.a.f;
                    if (onlineRules != null) {
                        rules.addAll(onlineRules.d);
                    }
                    rememberedRules = Collections.unmodifiableList(rules);
                }
                composer.g0(rememberedRules);
            }
            List allRules = (List) rememberedRules;
            int manualChanged = revisionBits == 256 ? 1 : 0;
            Object rememberedManual = composer.K();
            if (manualChanged != 0 || rememberedManual == empty) {
                IceBridgeRuleStore store = controller.ruleRepository;
                store.getClass();
                List manual;
                synchronized (IceBridgeRuleStore.syncLock) {
                    manual = store.loadState().b.a;
                }
                composer.g0(manual);
                rememberedManual = manual;
            }
            List manualRules = (List) rememberedManual;
            int disabledChanged = revisionBits == 256 ? 1 : 0;
            Object rememberedDisabled = composer.K();
            if (disabledChanged != 0 || rememberedDisabled == empty) {
                rememberedDisabled = controller.ruleRepository.getDisabledTargets();
                composer.g0(rememberedDisabled);
            }
            Set disabledTargets = (Set) rememberedDisabled;
            int statusChanged = revisionBits == 256 ? 1 : 0;
            Object rememberedStatus = composer.K();
            if (statusChanged != 0 || rememberedStatus == empty) {
                rememberedStatus = controller.ruleRepository.getStatus();
                composer.g0(rememberedStatus);
            }
            vg1 status = (vg1) rememberedStatus;
            int appsChanged = (dirty & 0x70) != 32 ? 0 : 1;
            Object rememberedMap = composer.K();
            if (appsChanged != 0 || rememberedMap == empty) {
                // The package-to-app map starts with a capacity of at least 16. If two apps share
                // a package name, the later one overwrites the earlier, and the map keeps the
                // insertion order of the first occurrence.
                int expectedSize = ms0.N(wi.p(apps));
                int capacity = expectedSize < 16 ? 16 : expectedSize;
                LinkedHashMap byPackage = new LinkedHashMap<>(capacity);
                rememberedMap = byPackage;
                Iterator iterator = apps.iterator();
                while (iterator.hasNext()) {
                    Object next = iterator.next();
                    byPackage.put(((ItemInfo) next).packageName, next);
                }
                composer.g0(rememberedMap);
            }
            Map appsByPackage = (Map) rememberedMap;
            Object[] keys = new Object[0];
            Object remembered = composer.K();
            if (remembered == empty) {
                remembered = new eu0(14);
                composer.g0(remembered);
            }
            // Each editor field, the picker mode, the dialog key and the section states are
            // restorable holders made by rememberCached. editorSnapshot, message and working are
            // plain holders created by fp.P and are not restored.
            cx0 listQuery = (cx0) rememberCached(keys, (e50) remembered, composer, 48);
            Object[] keys1 = new Object[0];
            remembered = composer.K();
            if (remembered == empty) {
                remembered = new eu0(15);
                composer.g0(remembered);
            }
            cx0 editing = (cx0) rememberCached(keys1, (e50) remembered, composer, 48);
            Object[] keys2 = new Object[0];
            remembered = composer.K();
            if (remembered == empty) {
                remembered = new eu0(17);
                composer.g0(remembered);
            }
            w41 editingIndex = (w41) rememberCached(keys2, (e50) remembered, composer, 48);
            Object[] keys3 = new Object[0];
            remembered = composer.K();
            if (remembered == empty) {
                remembered = new eu0(18);
                composer.g0(remembered);
            }
            cx0 editorName = (cx0) rememberCached(keys3, (e50) remembered, composer, 48);
            Object[] keys4 = new Object[0];
            remembered = composer.K();
            if (remembered == empty) {
                remembered = new eu0(19);
                composer.g0(remembered);
            }
            cx0 editorTarget = (cx0) rememberCached(keys4, (e50) remembered, composer, 48);
            Object[] keys5 = new Object[0];
            remembered = composer.K();
            if (remembered == empty) {
                remembered = new eu0(20);
                composer.g0(remembered);
            }
            cx0 editorSource = (cx0) rememberCached(keys5, (e50) remembered, composer, 48);
            Object[] keys6 = new Object[0];
            remembered = composer.K();
            if (remembered == empty) {
                remembered = new eu0(22);
                composer.g0(remembered);
            }
            cx0 editorPattern = (cx0) rememberCached(keys6, (e50) remembered, composer, 48);
            Object[] keys7 = new Object[0];
            remembered = composer.K();
            if (remembered == empty) {
                remembered = new eu0(23);
                composer.g0(remembered);
            }
            cx0 editorExtra = (cx0) rememberCached(keys7, (e50) remembered, composer, 48);
            remembered = composer.K();
            if (remembered == empty) {
                remembered = fp.P("");
                composer.g0(remembered);
            }
            cx0 editorSnapshot = (cx0) remembered;
            Object[] keys8 = new Object[0];
            remembered = composer.K();
            if (remembered == empty) {
                remembered = new eu0(24);
                composer.g0(remembered);
            }
            cx0 pickerMode = (cx0) rememberCached(keys8, (e50) remembered, composer, 48);
            Object[] keys9 = new Object[0];
            remembered = composer.K();
            if (remembered == empty) {
                remembered = new eu0(25);
                composer.g0(remembered);
            }
            cx0 dialog = (cx0) rememberCached(keys9, (e50) remembered, composer, 48);
            remembered = composer.K();
            if (remembered == empty) {
                remembered = fp.P("");
                composer.g0(remembered);
            }
            cx0 message = (cx0) remembered;
            Object[] keys10 = new Object[0];
            remembered = composer.K();
            if (remembered == empty) {
                remembered = new eu0(16);
                composer.g0(remembered);
            }
            cx0 sectionState = (cx0) rememberCached(keys10, (e50) remembered, composer, 48);
            Object[] keys11 = new Object[0];
            remembered = composer.K();
            if (remembered == empty) {
                remembered = new eu0(21);
                composer.g0(remembered);
            }
            cx0 expandedState = (cx0) rememberCached(keys11, (e50) remembered, composer, 48);
            remembered = composer.K();
            if (remembered == empty) {
                remembered = fp.P(Boolean.FALSE);
                composer.g0(remembered);
            }
            cx0 working = (cx0) remembered;
            boolean contextChanged = composer.h(context);
            Object rememberedNotifier = composer.K();
            if (contextChanged || rememberedNotifier == empty) {
                rememberedNotifier = new sy0(5, context);
                composer.g0(rememberedNotifier);
            }
            p50 notifier = (p50) rememberedNotifier;
            e2 exportContract = new e2(1);
            boolean exportDepsChanged = composer.h(scope) | composer.h(controller) | composer.h(context);
            int onBackBits = dirty & 0x380000;
            boolean exportInvalid = exportDepsChanged | onBackBits == 1048576 | composer.f(notifier)
                    | composer.f(dialog);
            Object rememberedExport = composer.K();
            if (exportInvalid || rememberedExport == empty) {
                // Both launchers keep their callbacks only while scope, controller, context,
                // notifier and dialog are unchanged; the export callback also depends on onBack. A
                // change rebuilds the callback before it is registered through ju.I.
                rememberedExport = new qh(scope, onBack, notifier, controller, context, message, dialog, 2);
                composer.g0(rememberedExport);
            }
            cs0 exportLauncher = ju.I(exportContract, (p50) rememberedExport, composer);
            e2 importContract = new e2(0);
            boolean importInvalid = composer.h(scope) | composer.h(controller) | composer.h(context)
                    | composer.f(notifier) | composer.f(dialog);
            Object rememberedImport = composer.K();
            if (importInvalid || rememberedImport == empty) {
                ce importCallback = new ce(scope, notifier, controller, context, message, dialog, 2);
                composer.g0(importCallback);
                rememberedImport = importCallback;
            }
            cs0 importLauncher = ju.I(importContract, (p50) rememberedImport, composer);
            boolean isEditing = (Boolean) editing.getValue();
            boolean editingChanged = composer.f(editing);
            Object rememberedBack = composer.K();
            if (editingChanged || rememberedBack == empty) {
                rememberedBack = new xe(editing, editorSnapshot, 2);
                composer.g0(rememberedBack);
            }
            // ke2.d is enabled only while editing is true, with an xe callback that receives the
            // editing and editorSnapshot holders.
            ke2.d(isEditing, (e50) rememberedBack, composer, 0, 0);
            // The page tag switches between page.rule_editor and page.rules as editing changes.
            // The whole editor and list state is handed to the oh1 and sh1 bodies, which read and
            // write these holders.
            wo.b(ns0.I(nu0.a, ((Boolean) editing.getValue()).booleanValue() ? "page.rule_editor" : "page.rules"),
                    fq.y(497563181,
                    new oh1(onBack, notifier, editing, editorName, editorTarget, editorSource, editorPattern,
                    editorExtra, editorSnapshot, editingIndex, controller, manualRules), composer),
                    fq.y(1076329326, new fh1(editing, 1), composer), null, 0, null, 0, null, null, 0L, null,
                    fq.y(-589559007,
                    new sh1(appsByPackage, editorTarget, controller, pickerMode, editorName, editorExtra,
                    editorSource, editorPattern, editingIndex, dialog, allRules, listQuery, expandedState,
                    secondaryEnabled, primaryEnabled, sectionState, disabledTargets, onBack, manualRules, editing,
                    editorSnapshot, message), composer), composer, 432, 2040);
            // An open app picker takes priority over any dialog. pickSource is chosen when zg0.j
            // accepts pickerMode against "source", and the picked app goes to the jx callback
            // along with the source and target holders.
            if ((String) pickerMode.getValue() != null) {
                composer.W(-1010949810);
                boolean pickSource = zg0.j((String) pickerMode.getValue(), "source");
                boolean pickerChanged = composer.f(pickerMode) | composer.f(editorSource) | composer.f(editorTarget);
                Object rememberedPick = composer.K();
                if (pickerChanged || rememberedPick == empty) {
                    rememberedPick = new jx(pickerMode, editorSource, editorTarget, 1);
                    composer.g0(rememberedPick);
                }
                p50 onPicked = (p50) rememberedPick;
                boolean modeChanged = composer.f(pickerMode);
                Object rememberedDismiss = composer.K();
                if (modeChanged || rememberedDismiss == empty) {
                    rememberedDismiss = new e71(pickerMode, 3);
                    composer.g0(rememberedDismiss);
                }
                // Only the low bits of dirty for controller and apps are passed on; the panel
                // computes the rest of its flags itself.
                AppSelectionPanel(controller, apps, pickSource, onPicked, (e50) rememberedDismiss, composer,
                        dirty & 0x7e);
                composer.p(false);
            } else {
                boolean onBackChanged = onBackBits == 1048576;
                composer.W(-1025676391);
                // Every W below opens a group that the matching p(false) closes. The two trailing
                // p(false) calls close the U group keyed by the dialog value and the outer W
                // group, so each case has to keep its own W/p pair balanced.
                composer.U(244495264, (String) dialog.getValue());
                String value = (String) dialog.getValue();
                if (value != null) {
                    switch (value) {
                        case "delete": {
                            composer.W(244493876);
                            boolean dialogChanged = composer.f(dialog);
                            Object rememberedDismiss = composer.K();
                            if (dialogChanged || rememberedDismiss == empty) {
                                rememberedDismiss = new e71(dialog, 5);
                                composer.g0(rememberedDismiss);
                            }
                            e50 onDismiss = (e50) rememberedDismiss;
                            // The delete confirmation is rebuilt when dialog, onBack, controller,
                            // editingIndex or editing changes, so it always removes the rule at
                            // the current editing index.
                            boolean confirmInvalid = composer.f(dialog) | onBackChanged | composer.h(controller)
                                    | composer.f(editingIndex) | composer.f(editing);
                            Object rememberedConfirm = composer.K();
                            if (confirmInvalid || rememberedConfirm == empty) {
                                ze onConfirm = new ze(controller, editingIndex, editing, dialog, onBack, message);
                                composer.g0(onConfirm);
                                rememberedConfirm = onConfirm;
                            }
                            ke2.h("\u5220\u9664\u89c4\u5219",
                                    "\u53ea\u5220\u9664\u8fd9\u6761\u624b\u52a8\u89c4\u5219\uff0c\u5728\u7ebf\u89c4\u5219\u4ecd\u4fdd\u7559\u3002",
                                    onDismiss, (e50) rememberedConfirm, composer, 54);
                            composer.p(false);
                            break;
                        }
                        case "manage": {
                            composer.W(244560736);
                            boolean dialogChanged = composer.f(dialog);
                            Object rememberedDismiss = composer.K();
                            if (dialogChanged || rememberedDismiss == empty) {
                                rememberedDismiss = new e71(dialog, 9);
                                composer.g0(rememberedDismiss);
                            }
                            eq.c(null, "\u89c4\u5219\u7ba1\u7406", 0L, null, 0L, 0L, false, (e50) rememberedDismiss,
                                    0L, 0L, false, false, 0.0F,
                                    fq.y(1840318516, new ch1(dialog, status, exportLauncher, controller,
                                    importLauncher, working, message, 0), composer), composer, 390, 130810);
                            composer.p(false);
                            break;
                        }
                        case "online": {
                            composer.W(244615226);
                            boolean dialogChanged = composer.f(dialog);
                            Object rememberedDismiss = composer.K();
                            if (dialogChanged || rememberedDismiss == empty) {
                                rememberedDismiss = new e71(dialog, 10);
                                composer.g0(rememberedDismiss);
                            }
                            eq.c(null, "\u5728\u7ebf\u89c4\u5219", 0L, null, 0L, 0L, false, (e50) rememberedDismiss,
                                    0L, 0L, false, false, 0.0F,
                                    fq.y(-1236369163, new ch1(dialog, status, onBack, controller, notifier, message,
                                    working, 1), composer), composer, 390, 130810);
                            composer.p(false);
                            break;
                        }
                        case "preview": {
                            composer.W(244505714);
                            boolean dialogChanged = composer.f(dialog);
                            Object rememberedDismiss = composer.K();
                            if (dialogChanged || rememberedDismiss == empty) {
                                rememberedDismiss = new e71(dialog, 7);
                                composer.g0(rememberedDismiss);
                            }
                            showRulePreview(controller, (e50) rememberedDismiss, composer, dirty & 0xe);
                            composer.p(false);
                            break;
                        }
                        case "clear": {
                            composer.W(244499978);
                            boolean dialogChanged = composer.f(dialog);
                            Object rememberedDismiss = composer.K();
                            if (dialogChanged || rememberedDismiss == empty) {
                                rememberedDismiss = new e71(dialog, 6);
                                composer.g0(rememberedDismiss);
                            }
                            e50 onDismiss = (e50) rememberedDismiss;
                            boolean confirmInvalid = composer.f(dialog) | onBackChanged | composer.h(controller);
                            Object rememberedConfirm = composer.K();
                            if (confirmInvalid || rememberedConfirm == empty) {
                                y21 onConfirm = new y21(1, onBack, dialog, message, controller);
                                composer.g0(onConfirm);
                                rememberedConfirm = onConfirm;
                            }
                            ke2.h("\u6e05\u7a7a\u624b\u52a8\u89c4\u5219",
                                    "\u5df2\u4fdd\u5b58\u7684\u624b\u52a8\u89c4\u5219\u5c06\u88ab\u5220\u9664\uff0c\u5728\u7ebf\u7f13\u5b58\u4e0d\u4f1a\u6539\u53d8\u3002",
                                    onDismiss, (e50) rememberedConfirm, composer, 54);
                            composer.p(false);
                            break;
                        }
                        case "message": {
                            // Shows the text in the message holder. saveRuleSafely fills that
                            // holder and then sets the dialog key to "message", which lands in
                            // this case.
                            sv1 messageState = message;
                            composer.W(244491545);
                            String text = (String) messageState.getValue();
                            boolean dialogChanged = composer.f(dialog);
                            Object rememberedDismiss = composer.K();
                            if (dialogChanged || rememberedDismiss == empty) {
                                rememberedDismiss = new e71(dialog, 4);
                                composer.g0(rememberedDismiss);
                            }
                            ke2.k(text, (e50) rememberedDismiss, composer, 6);
                            composer.p(false);
                            break;
                        }
                        case "behavior": {
                            composer.W(244509304);
                            boolean dialogChanged = composer.f(dialog);
                            Object rememberedDismiss = composer.K();
                            if (dialogChanged || rememberedDismiss == empty) {
                                rememberedDismiss = new e71(dialog, 8);
                                composer.g0(rememberedDismiss);
                            }
                            eq.c(null, "\u6253\u5f00\u884c\u4e3a", 0L, null, 0L, 0L, false, (e50) rememberedDismiss,
                                    0L, 0L, false, false, 0.0F,
                                    fq.y(622038899, new bh1(dialog, secondaryEnabled, onBack, controller,
                                    primaryEnabled, message), composer), composer, 390, 130810);
                            composer.p(false);
                            break;
                        }
                        // An unknown dialog key, like a null one, opens and closes an empty group,
                        // so the group structure stays the same whatever the key is.
                        default:
                            composer.W(-1005394951);
                            composer.p(false);
                            break;
                    }
                } else {
                    composer.W(-1005394951);
                    composer.p(false);
                }
                composer.p(false);
                composer.p(false);
            }
        } else {
            composer.Q();
        }
        jd1 restartScope = composer.r();
        if (restartScope != null) {
            // The restart scope holds the original arguments, including revision, so a restart
            // recomputes the cached rule data in the same way.
            restartScope.d = new dh1(controller, apps, revision, primaryEnabled, secondaryEnabled, onBack, changed);
        }
    }

    /**
     * onFinished runs after a successful save and also after a failed one. On a RuntimeException
     * the exception's message, or a fixed fallback text when the message is null, goes into the
     * message holder, and the dialog key "message" then shows it on the rules page.
     */
    public static final void saveRuleSafely(e50 onFinished, cx0 message, cx0 dialog, e50 save) {
        try {
            save.a();
            onFinished.a();
            return;
        } catch (RuntimeException e) {
            onFinished.a();
            String text = e.getMessage();
            message.setValue(text == null ? "\u89c4\u5219\u4fdd\u5b58\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5" : text);
            dialog.setValue("message");
            return;
        }
    }

    /**
     * Bit 0x200 of defaults drops the given rule and bit 0x400 clears the preferred target, so a
     * call with both bits set starts a blank editor.
     */
    public static void populateRuleFields(List rules, w41 editingIndex, cx0 nameState, cx0 targetState,
            cx0 sourceState, cx0 extraState, cx0 dirtyState, cx0 errorState, cx0 editingState, up0 rule,
            String preferredTargetPackage, int defaults) {
        String extra = null;
        if ((defaults & 0x200) != 0) {
            rule = null;
        }
        if ((defaults & 0x400) != 0) {
            preferredTargetPackage = "";
        }
        // The editing index is the rule's position in rules only when zg0.j accepts rule.d against
        // "manual". Any other rule, and the blank case, give -1, and indexOf also gives -1 when
        // the rule is not in the list.
        editingIndex.h(zg0.j(rule != null ? rule.d : null, "manual") ? rules.indexOf(rule) : -1);
        String name;
        if (rule != null) {
            name = rule.b;
        } else {
            name = null;
        }
        nameState.setValue(name == null ? "" : name);
        if (rule != null) {
            String target = rule.c;
            if (target != null) {
                preferredTargetPackage = target;
            }
        }
        // A rule's own target package takes precedence over preferredTargetPackage. A missing
        // source becomes "*", and a missing name or extra becomes "".
        targetState.setValue(preferredTargetPackage);
        String source;
        if (rule == null || (source = rule.a) == null) {
            source = "*";
        }
        sourceState.setValue(source);
        if (rule != null) {
            extra = rule.f;
        }
        extraState.setValue(extra == null ? "" : extra);
        // The dirty flag and the error text are cleared before editing is set to true, so the
        // editor opens already filled in, with no error and no unsaved-changes mark.
        dirtyState.setValue(Boolean.FALSE);
        errorState.setValue("");
        editingState.setValue(Boolean.TRUE);
    }

    /**
     * Walks the node chain from layoutNode.I.g through its j links, testing bit 8 in each mask. An
     * or node is opened up into its delegates with the same rule of one delegate direct and
     * several on an ex0 stack, and the walk ends at the first vo1. It stops early once the
     * aggregate mask h no longer carries bit 8.
     */
    public static final xo1 createSemanticsNode(yj0 layoutNode, boolean mergingEnabled) {
        pu0 node = (pu0) layoutNode.I.g;
        int semanticsMask = node.h & 8;
        pu0 found = null;
        if (semanticsMask != 0) {
            search: for (; node != null; node = node.j) {
                if ((node.g & 8) != 0) {
                    pu0 candidate = node;
                    ex0 stack = null;
                    while (candidate != null) {
                        if (candidate instanceof vo1) {
                            found = candidate;
                            break search;
                        }
                        if ((candidate.g & 8) != 0 && candidate instanceof or) {
                            pu0 delegate = ((or) candidate).t;
                            int count = 0;
                            for (; delegate != null; delegate = delegate.j) {
                                if ((delegate.g & 8) != 0) {
                                    if (++count == 1) {
                                        candidate = delegate;
                                    } else {
                                        if (stack == null) {
                                            stack = new ex0(new pu0[16]);
                                        }
                                        if (candidate != null) {
                                            stack.b(candidate);
                                            candidate = null;
                                        }
                                        stack.b(delegate);
                                    }
                                }
                            }
                            if (count == 1) {
                                continue;
                            }
                        }
                        candidate = fp.i(stack);
                    }
                }
                if ((node.h & 8) == 0) {
                    break;
                }
            }
        }
        // When no vo1 node is found, found is null and this call throws NullPointerException.
        found.getClass();
        pu0 semanticsNode = ((pu0) (vo1) found).e;
        to1 configuration = layoutNode.w();
        // A layout node without a configuration gets a new empty to1, so the result always has a
        // non-null configuration.
        to1 resolvedConfiguration = configuration == null ? new to1() : configuration;
        return new xo1(semanticsNode, mergingEnabled, layoutNode, resolvedConfiguration);
    }

    /**
     * The job's a() is called with the cause. A scope with no job goes to ka.g, with the scope and
     * the message.
     */
    public static final void cancelScope(lp scope, uu cause) {
        mh0 job = (mh0) scope.f().k(w2.S);
        if (job != null) {
            job.a(cause);
            return;
        }
        ka.g(scope, "Scope cannot be cancelled because it does not have a job: ");
    }

    public static void requireNotNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * minimum > maximum throws before value is looked at. For example, coerceInDouble(5, 1, 3)
     * gives 3, and coerceInDouble(0, 1, 3) gives 1.
     */
    public static double coerceInDouble(double value, double minimum, double maximum) {
        if (minimum > maximum) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximum
                    + " is less than minimum " + minimum + ".");
        }
        if (value < minimum) {
            return minimum;
        }
        if (value > maximum) {
            return maximum;
        }
        return value;
    }

    /**
     * Same rule as coerceInDouble; a NaN value fails both comparisons and is returned unchanged.
     */
    public static float coerceInFloat(float value, float minimum, float maximum) {
        if (minimum > maximum) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximum
                    + " is less than minimum " + minimum + ".");
        }
        if (value < minimum) {
            return minimum;
        }
        if (value > maximum) {
            return maximum;
        }
        return value;
    }

    /**
     * Same rule as coerceInDouble, for int values; coerceInInt(-7, 0, 10) gives 0.
     */
    public static int coerceInInt(int value, int minimum, int maximum) {
        if (minimum > maximum) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximum
                    + " is less than minimum " + minimum + ".");
        }
        if (value < minimum) {
            return minimum;
        }
        if (value > maximum) {
            return maximum;
        }
        return value;
    }

    /**
     * Same rule as coerceInDouble, for long values.
     */
    public static long coerceInLong(long value, long minimum, long maximum) {
        if (minimum > maximum) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximum
                    + " is less than minimum " + minimum + ".");
        }
        if (value < minimum) {
            return minimum;
        }
        if (value > maximum) {
            return maximum;
        }
        return value;
    }

    /**
     * Wraps the continuation in an al1 that carries the continuation's own e() value, and starts
     * block on it through a52.j, using that wrapper both as receiver and as completion.
     */
    public static final Object runCoroutine(t50 block, zn continuation) {
        al1 scopeCoroutine = new al1(continuation, continuation.e());
        return a52.j(scopeCoroutine, scopeCoroutine, block);
    }

    /**
     * A layer with s set is skipped entirely. Otherwise layer.h is changed during the draw and
     * restored to savedOffset at the end.
     */
    public static final void drawLayer(ty drawScope, h70 layer) {
        rg canvas = drawScope.C().g();
        h70 parentLayer = (h70) drawScope.C().b;
        j70 impl = layer.a;
        if (layer.s) {
            return;
        }
        long savedOffset = layer.h;
        Canvas androidCanvas = h3.a(canvas);
        boolean hardwareAccelerated = androidCanvas.isHardwareAccelerated();
        // On a software canvas the layer bounds are unpacked from t (x in the high 32 bits, y in
        // the low 32 bits) and from the size u, and widened by v, w, x and y. For example,
        // top-left (10, 20), size (100, 50) and all four offsets at 2 give 8, 18, 112, 72.
        if (!hardwareAccelerated) {
            long topLeft = layer.t;
            float left = (int) (topLeft >> 32);
            float layerLeft = left - layer.v;
            float top = (int) (topLeft & 0xffffffffL);
            float layerTop = top - layer.w;
            long size = layer.u;
            float right = left + (int) (size >> 32) + layer.x;
            float bottom = top + (int) (size & 0xffffffffL) + layer.y;
            float alpha = impl.b();
            id colorFilter = impl.y();
            int blendMode = impl.M();
            // A plain save is enough only when alpha is 1, the blend mode is 3, there is no color
            // filter and impl.w() is not 1. Any other case needs saveLayer with a paint carrying
            // those values, and that paint is created once and kept in layer.p.
            if (!(alpha < 1.0F) && blendMode == 3 && colorFilter == null && impl.w() != 1) {
                androidCanvas.save();
            } else {
                z5 paint = layer.p;
                if (paint == null) {
                    paint = ke2.o();
                    layer.p = paint;
                }
                paint.d(alpha);
                paint.e(blendMode);
                paint.g(colorFilter);
                androidCanvas.saveLayer(layerLeft, layerTop, right, bottom, (Paint) paint.b);
            }
            androidCanvas.translate(layerLeft, layerTop);
            Matrix matrix = impl.E();
            // The matrix is pre-translated by (v, w) so the transform applies around the layer's
            // offset corner. h then holds the packed (v, w) pair merged by pz0.d while the layer
            // draws.
            matrix.preTranslate(layer.v, layer.w);
            androidCanvas.concat(matrix);
            long offset = layer.h;
            float pivotX = layer.v;
            float pivotY = layer.w;
            long highBits = Float.floatToRawIntBits(pivotX);
            layer.h = pz0.d(offset, Float.floatToRawIntBits(pivotY) & 0xffffffffL | highBits << 32);
        }
        layer.a();
        if (!impl.J()) {
            try {
                layer.a.i(layer.b, layer.c, layer, layer.e);
            } catch (Throwable ignored) {}
        }
        // Each canvas call made here has a matching call below: r is ended by n, and l is ended by
        // i. The two are undone in reverse order before the final restore.
        boolean shouldElevate = impl.I() > 0.0F;
        if (shouldElevate) {
            canvas.r();
        }
        // Clipping to the outline happens only in software mode with A set. A rectangle outline
        // clips directly, an f21 outline is turned into the reusable path in layer.m, and a d21
        // outline supplies its own path.
        boolean shouldClip = !hardwareAccelerated && layer.A;
        if (shouldClip) {
            canvas.l();
            UiHelpers outline = layer.d();
            if (outline instanceof e21) {
                rg.k(canvas, ((e21) outline).b);
            } else if (outline instanceof f21) {
                g6 path = layer.m;
                if (path != null) {
                    path.h();
                } else {
                    path = i6.a();
                    layer.m = path;
                }
                g6.b(path, ((f21) outline).b);
                canvas.s(path);
            } else {
                if (!(outline instanceof d21)) {
                    ka.o();
                    return;
                }
                canvas.s(((d21) outline).b);
            }
        }
        // The parent records this layer as a dependency. The first one is kept in tracking.b, and
        // a second one moves both into a new set in d. If the layer was recorded for removal (in
        // e, or as the single entry c), it is taken out of that record and its count q stays the
        // same. Otherwise q goes up by one.
        if (parentLayer != null) {
            ci tracking = parentLayer.r;
            if (!tracking.a) {
                ye0.a("Only add dependencies during a tracking");
            }
            xw0 dependencies = (xw0) tracking.d;
            if (dependencies != null) {
                dependencies.a(layer);
            } else if ((h70) tracking.b != null) {
                xw0 emptySet = nk1.a;
                xw0 newSet = new xw0();
                h70 previous = (h70) tracking.b;
                previous.getClass();
                newSet.a(previous);
                newSet.a(layer);
                tracking.d = newSet;
                tracking.b = null;
            } else {
                tracking.b = layer;
            }
            xw0 removals = (xw0) tracking.e;
            boolean added;
            if (removals != null) {
                added = !removals.l(layer);
            } else if ((h70) tracking.c != layer) {
                added = true;
            } else {
                tracking.c = null;
                added = false;
            }
            if (added) {
                layer.q++;
            }
        }
        // In software mode the layer draws into its own tg context, whose state is set to the
        // layer's density, direction, canvas and size. The finally block puts back all five
        // previous values, even when drawing throws.
        if (!((g3) canvas).a.isHardwareAccelerated()) {
            tg drawContext = layer.o;
            if (drawContext == null) {
                drawContext = new tg();
                layer.o = drawContext;
            }
            ea state = drawContext.f;
            ur density = layer.b;
            ij0 layoutDirection = layer.c;
            long layerSize = wo.Z(layer.u);
            ur previousDensity = state.i();
            ij0 previousLayoutDirection = state.o();
            rg previousCanvas = state.g();
            long previousSize = state.s();
            h70 previousLayer = (h70) state.b;
            state.B(density);
            state.C(layoutDirection);
            state.A(canvas);
            state.D(layerSize);
            state.b = layer;
            canvas.l();
            try {
                layer.c(drawContext);
            } finally {
                canvas.i();
                state.B(previousDensity);
                state.C(previousLayoutDirection);
                state.A(previousCanvas);
                state.D(previousSize);
                state.b = previousLayer;
            }
        } else {
            impl.u(canvas);
        }
        if (shouldClip) {
            canvas.i();
        }
        if (shouldElevate) {
            canvas.n();
        }
        if (!hardwareAccelerated) {
            androidCanvas.restore();
        }
        layer.h = savedOffset;
    }

    /**
     * Throws the value returned by m() only when a job exists and its b() is false; a context
     * without a job never throws.
     */
    public static final void throwIfCancelled(zo context) {
        mh0 job = (mh0) context.k(w2.S);
        if (job != null && !job.b()) {
            throw job.m();
        }
    }

    /**
     * frequency is 2π divided by radius and is squared before it is stored. radius = 2π gives 1.0,
     * and halving the radius makes the stored value four times larger.
     */
    public static gv1 createBlurKernel(float factor, float radius) {
        double frequency = 6.283185307179586 / radius;
        return new gv1(factor, (float) (frequency * frequency), null);
    }

    public static final String notSaveableMessage(Object value) {
        return value + " cannot be saved using the current SaveableStateRegistry. The default implementation only supports types which can be stored inside the Bundle. Please consider implementing a custom Saver for this class and pass it to rememberSaveable().";
    }

    /**
     * Both halves are packed floats: x in the high 32 bits and y in the low 32 bits. For example,
     * a packed (100f, 40f) becomes (50f, 20f), and the bit layout is rebuilt exactly as it was.
     */
    public static final long halveSize(long value) {
        float halfWidth = Float.intBitsToFloat((int) (value >> 32)) / 2.0F;
        float halfHeight = Float.intBitsToFloat((int) (value & 0xffffffffL)) / 2.0F;
        long highBits = Float.floatToRawIntBits(halfWidth);
        return Float.floatToRawIntBits(halfHeight) & 0xffffffffL | highBits << 32;
    }

    /**
     * Without a MetricAffectingSpan transition inside the range, the paint measures the whole
     * range at once. Otherwise each run between transitions is measured with a copy of the paint
     * updated by that run's non-empty spans.
     */
    public static final Rect measureTextBounds(TextPaint textPaint, CharSequence charSequence, int start, int end) {
        Rect textBounds;
        if (charSequence instanceof Spanned) {
            Spanned spanned = (Spanned) charSequence;
            if (spanned.nextSpanTransition(start - 1, end, MetricAffectingSpan.class) != end) {
                textBounds = new Rect();
                Rect accumulator = new Rect();
                TextPaint paintForMetrics = new TextPaint();
                for (int index = start; index < end; index = spanned.nextSpanTransition(index, end,
                        MetricAffectingSpan.class)) {
                    int spanEnd = spanned.nextSpanTransition(index, end, MetricAffectingSpan.class);
                    MetricAffectingSpan[] spans = spanned.getSpans(index, spanEnd, MetricAffectingSpan.class);
                    paintForMetrics.set(textPaint);
                    for (MetricAffectingSpan span : spans) {
                        if (spanned.getSpanStart(span) != spanned.getSpanEnd(span)) {
                            span.updateMeasureState(paintForMetrics);
                        }
                    }
                    if (Build.VERSION.SDK_INT >= 29) {
                        paintForMetrics.getTextBounds(charSequence, index, spanEnd, accumulator);
                    } else {
                        paintForMetrics.getTextBounds(charSequence.toString(), index, spanEnd, accumulator);
                    }
                    // Run widths are added into right, while left stays 0, and top and bottom take
                    // the extremes. Two runs of widths 30 and 20 give right = 50.
                    textBounds.right += accumulator.width();
                    textBounds.top = Math.min(textBounds.top, accumulator.top);
                    textBounds.bottom = Math.max(textBounds.bottom, accumulator.bottom);
                }
                return textBounds;
            }
        }
        textBounds = new Rect();
        // The CharSequence overload of getTextBounds exists only from SDK 29 on. Older SDKs
        // measure a String copy of the text.
        if (Build.VERSION.SDK_INT >= 29) {
            textPaint.getTextBounds(charSequence, start, end, textBounds);
        } else {
            textPaint.getTextBounds(charSequence.toString(), start, end, textBounds);
        }
        return textBounds;
    }

    /**
     * Returns the job from the w2.S element. A context without one goes to ka.g, with the context
     * and the message, and then null is returned.
     */
    public static final mh0 getCurrentJob(zo context) {
        mh0 job = (mh0) context.k(w2.S);
        if (job != null) {
            return job;
        }
        ka.g(context, "Current context doesn't contain Job in it: ");
        return null;
    }

    public abstract xd1 getBounds();

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
