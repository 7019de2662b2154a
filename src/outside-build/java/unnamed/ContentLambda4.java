/*
 * Variants 0 and 1 hand the manager and content to ke2.f or l82.c, with flags from wo.a0(49).
 * Variant 2, built by the two-argument constructor, draws the content and then, for an active
 * selection that is not collapsed, one handle for each end. Per-handle objects are cached through
 * the composer: each is reused from K() unless the keyed g or h check reports a change or K()
 * returns the wl.a marker. In that case a new object is built and stored with g0. The selection is
 * read from the manager again at several points in each pass.
 */
package unnamed;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import java.util.List;

public final class ContentLambda4 implements t50 {
    public final int variant;
    public final bo1 manager;
    public final wk content;

    public ContentLambda4(wk content, bo1 manager) {
        this.variant = 2;
        this.content = content;
        this.manager = manager;
    }

    /**
     * variant decides the branch taken in h; any value other than 0 or 1 behaves like the
     * two-argument constructor.
     */
    public ContentLambda4(bo1 manager, wk content, int flags, int variant) {
        this.variant = variant;
        this.manager = manager;
        this.content = content;
    }

    @Override
    public final Object h(Object arg, Object changedArg) {
        int i = this.variant;
        z82 unit = z82.a;
        switch (i) {
            case 0: {
                l60 composer = (l60) arg;
                ((Integer) changedArg).intValue();
                ke2.f(this.manager, this.content, composer, wo.a0(49));
                return unit;
            }
            case 1: {
                l60 composer = (l60) arg;
                ((Integer) changedArg).intValue();
                l82.c(this.manager, this.content, composer, wo.a0(49));
                return unit;
            }
            default: {
                l60 composer = (l60) arg;
                int changed = (Integer) changedArg;
                // Bit 0 of changed is passed as is. The second argument is false only when the low
                // two bits equal 2: changed = 2 or 6 gives N(0, false), while changed = 3 gives
                // N(1, true). When N returns false nothing is drawn and Q() runs instead.
                if (composer.N(changed & 1, (changed & 3) != 2)) {
                    // Content is always drawn before any handle.
                    this.content.h(composer, 0);
                    bo1 manager = this.manager;
                    // Handles need manager.j() and a true manager.m value, plus a selection whose
                    // start and end differ by zg0.j. A collapsed selection takes the fallback at
                    // the end.
                    if (manager.j() && (Boolean) manager.m.getValue()) {
                        Selection selection = manager.i();
                        if (selection != null && !zg0.j(selection.start, selection.end)) {
                            // On each path every W call is matched by one p(false) call: two pairs
                            // when the selection vanishes, three when handles are drawn, and one
                            // in the fallback below. Adding a W without its closing p breaks that
                            // pairing.
                            composer.W(1202520707);
                            // The selection is fetched again. If it has become null since the
                            // check above, this branch only opens and closes a group.
                            Selection current = manager.i();
                            if (current == null) {
                                composer.W(-1376563746);
                                composer.p(false);
                            } else {
                                composer.W(-1376563745);
                                composer.W(1202522235);
                                // start handle first, then end handle
                                List handles = wi.z(new Boolean[]{Boolean.TRUE, Boolean.FALSE});
                                for (Object handleFlag : handles) {
                                    boolean isStart = (Boolean) handleFlag;
                                    // g and K are called twice per handle, each time keyed on
                                    // isStart: once for the drag observer and once for the handle
                                    // callback. Each reused object is cast back, so K must return
                                    // the type stored at that point.
                                    boolean startChanged = composer.g(isStart);
                                    Object observer = composer.K();
                                    bl1 empty = wl.a;
                                    if (startChanged || observer == empty) {
                                        observer = new ao1(isStart, manager);
                                        composer.g0(observer);
                                    }
                                    a22 dragObserver = (a22) observer;
                                    boolean handleChanged = composer.g(isStart);
                                    Object handleCallback = composer.K();
                                    if (handleChanged || handleCallback == empty) {
                                        // cn1 tag 0 serves the start handle and tag 1 the end
                                        // handle, matching the ao1 built with the same isStart.
                                        handleCallback = isStart ? new cn1(manager, 0) : new cn1(manager, 1);
                                        composer.g0(handleCallback);
                                    }
                                    e50 handle = (e50) handleCallback;
                                    ze1 handleDirection = isStart ? current.start.a : current.end.a;
                                    // The height stays 0 when the selection is gone, when
                                    // manager.f gives no layout result for the anchor, or when the
                                    // layout supplier returns null. Otherwise v32.i measures it at
                                    // the anchor's offset b.
                                    float handleHeight = 0.0f;
                                    Selection latest = manager.i();
                                    if (latest != null) {
                                        sm1 anchor = isStart ? latest.start : latest.end;
                                        aw0 handleLayoutResult = manager.f(anchor);
                                        if (handleLayoutResult != null) {
                                            int offset = anchor.b;
                                            x32 textLayout = (x32) handleLayoutResult.c.a();
                                            if (textLayout != null) {
                                                handleHeight = v32.i(textLayout, offset);
                                            }
                                        }
                                    }
                                    gn1 handlePosition = new gn1(handle);
                                    // handlesCrossed and the direction come from the selection
                                    // read before the loop, while the height uses the one re-read
                                    // in this iteration.
                                    boolean handlesCrossed = current.handlesCrossed;
                                    boolean observerChanged = composer.h(dragObserver);
                                    Object pointerHandler = composer.K();
                                    if (observerChanged || pointerHandler == empty) {
                                        // The pointer handler is keyed on the drag observer, so a
                                        // new observer also yields a new fn1.
                                        pointerHandler = new fn1(dragObserver, 0);
                                        composer.g0(pointerHandler);
                                    }
                                    e2.h(handlePosition, isStart, handleDirection, handlesCrossed, 0L, handleHeight, lx1.a(nu0.a, dragObserver, (PointerInputEventHandler) pointerHandler), composer, 0);
                                }
                                composer.p(false);
                                composer.p(false);
                            }
                            // Closes the group opened with 1202520707 and returns without reaching
                            // the fallback group.
                            composer.p(false);
                            return unit;
                        }
                    }
                    // Fallback when there is no visible selection: one empty group, opened and
                    // closed.
                    composer.W(-1374590254);
                    composer.p(false);
                } else {
                    composer.Q();
                }
                return unit;
            }
        }
    }
}
