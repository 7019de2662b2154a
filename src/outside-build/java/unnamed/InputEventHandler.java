/*
 * Dispatches one callback argument to one of six handlers chosen by switchId, each acting on the
 * receiver held in the inherited field f. Case 0 either calls T0 or launches j tasks for the
 * node's stored entries and then empties the store. Cases 1 to 4 forward settings, an error, a
 * press position and a listener. The default case turns an Android key event into either typed
 * text or an editing command applied to a working copy of the field.
 */
package unnamed;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;

public final class InputEventHandler extends e60 implements p50 {

    public final int switchId;

    public InputEventHandler(int i, Object obj, Class cls, String str, String str2, int i2, int i3, int i4) {
        super(i, obj, cls, str, str2, i2, i3);
        this.switchId = i4;
    }

    @Override
    public final Object i(Object obj) {
        boolean z = false;
        z82 unit = z82.a;
        switch (this.switchId) {
            case 0:
                boolean booleanValue = ((Boolean) obj).booleanValue();
                ki node = (ki) this.f;
                jw0 interactions = node.I;
                // A true value only calls T0 and leaves the stored entries and J untouched.
                if (booleanValue) {
                    node.T0();
                    return unit;
                }
                // Tasks are launched only when node.u is set; the store is emptied and J reset
                // either way.
                if (node.u != null) {
                    Object[] objArr = interactions.c;
                    long[] jArr = interactions.a;
                    // The store keeps one control byte per slot, eight per long in jArr; length is
                    // the index of the last word scanned.
                    int length = jArr.length - 2;
                    if (length >= 0) {
                        int i = 0;
                        while (true) {
                            long word = jArr[i];
                            // 0x8080808080808080 selects each byte's top bit. A word is skipped
                            // only when every byte has its top bit set and its lowest bit clear.
                            if ((((~word) << 7) & word & (-9187201950435737472L)) != -9187201950435737472L) {
                                // Gives 8 for every word before the last and 7 for the last,
                                // because when i equals length, ~0 >>> 31 is 1.
                                int i2 = 8 - ((~(i - length)) >>> 31);
                                for (int i3 = 0; i3 < i2; i3++) {
                                    // Each byte below 128 marks a slot whose objArr entry, at
                                    // index i*8 + slot, gets its own task launched with mode 0.
                                    if ((255 & word) < 128) {
                                        ia1 interaction = (ia1) objArr[(i << 3) + i3];
                                        l82.I(node.z0(), null, new j(node, interaction, null, 0), 3);
                                    }
                                    word >>= 8;
                                }
                                // Only the last word gives a count other than 8, which ends the
                                // scan.
                                if (i2 != 8) {
                                    break;
                                }
                            }
                            if (i == length) {
                                break;
                            }
                            i++;
                        }
                    }
                    ia1 current = node.J;
                    if (current != null) {
                        // The entry held in J is launched separately, with mode 1.
                        l82.I(node.z0(), null, new j(node, current, null, 1), 3);
                    }
                }
                interactions.a();
                node.J = null;
                return unit;
            case 1:
                GestureSettings settings = (GestureSettings) obj;
                PageController controller = (PageController) this.f;
                // Checked before the store is touched, so nothing is written through a closed
                // controller.
                controller.guardClosed();
                PreferenceStore store = controller.ruleStore;
                store.getClass();
                // commitOrThrow receives a fixed message to use if the write fails.
                store.commitOrThrow(new PreferenceWriter(1, settings), "小窗设置保存失败，请重试");
                return unit;
            case 2:
                Throwable th = (Throwable) obj;
                ((ph0) this.f).l(th);
                return unit;
            case 3:
                long position = ((pz0) obj).a;
                l12 pressNode = (l12) this.f;
                pressNode.getClass();
                p12 local = (p12) ke2.B(pressNode, q12.a);
                // When ke2.B finds no p12 for q12.a, the press is ignored.
                if (local != null) {
                    k12 callback = new k12(pressNode, position);
                    l82.I(pressNode.z0(), null, new g(pressNode, position, local, callback, null), 3);
                    return unit;
                }
                return unit;
            case 4:
                p50 listener = (p50) obj;
                ((e12) this.f).b.a(listener);
                return unit;
            default:
                KeyEvent keyEvent = ((li0) obj).a;
                e22 input = (e22) this.f;
                d42 selectionState = input.f;
                boolean editable = input.d;
                sj command;
                // Only key-down events (action 0) whose character is not an ISO control character
                // can produce text.
                if (keyEvent.getAction() == 0 && !Character.isISOControl(keyEvent.getUnicodeChar())) {
                    cq combiner = input.i;
                    combiner.getClass();
                    int unicodeChar = keyEvent.getUnicodeChar();
                    Integer codePoint;
                    // A dead key is remembered and combined with the next typed character
                    if ((0x80000000 & unicodeChar) != 0) {
                        // Masks off the COMBINING_ACCENT flag bit and keeps the accent for the
                        // next key; no text is produced for this event.
                        combiner.a = unicodeChar & 0x7fffffff;
                        codePoint = null;
                    } else {
                        Integer deadKey = combiner.a;
                        if (deadKey != null) {
                            combiner.a = null;
                            // getDeadChar returns 0 when the accent and the character do not
                            // combine, so the plain character is used instead; the stored accent
                            // is dropped either way.
                            int deadChar = KeyCharacterMap.getDeadChar(deadKey, unicodeChar);
                            codePoint = deadChar != 0 ? deadChar : unicodeChar;
                        } else {
                            codePoint = unicodeChar;
                        }
                    }
                    if (codePoint != null) {
                        command = new sj(new StringBuilder().appendCodePoint(codePoint.intValue()).toString(), 1);
                    } else {
                        command = null;
                    }
                } else {
                    command = null;
                }
                if (command != null) {
                    // Text typed into a non-editable field skips the command path and returns
                    // false.
                    if (editable) {
                        input.a(wi.y(command));
                        selectionState.a = null;
                        return true;
                    }
                } else if (wo.M(keyEvent) == 2) {
                    ki0 r = input.j.r(keyEvent);
                    // A null command is declined, and so is a command with e set when the field is
                    // not editable.
                    if (r == null || (r.e && !editable)) {
                        return false;
                    }
                    be1 handled = new be1();
                    handled.e = true;
                    wc commandAction = new wc(r, input, handled, 17);
                    j32 fieldValue = input.c;
                    m22 selection = new m22(fieldValue, input.g, input.a.d(), selectionState);
                    // The command edits m22, a working copy built from the current field value. A
                    // new value is published through input.k only if the copy's f or g now differs
                    // from the field.
                    commandAction.i(selection);
                    if (!e42.b(selection.f, fieldValue.b) || !zg0.j(selection.g, fieldValue.a)) {
                        input.k.i(j32.a(fieldValue, selection.g, selection.f, 4));
                    }
                    x82 undo = input.h;
                    if (undo != null) {
                        // Sets e on the undo holder whenever one exists, whether or not the value
                        // changed.
                        undo.e = true;
                    }
                    // handled.e starts true, and the command may clear it.
                    return handled.e;
                }
                return z;
        }
    }
}
