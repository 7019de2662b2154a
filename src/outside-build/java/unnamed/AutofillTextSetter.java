/*
 * Function object whose action is picked by mode and applies text to a text field's state. Mode 0
 * takes an autofill value's text, sets two state flags and hands the text to to.O0. Mode 1 adds an
 * item from the state to a given list and reports whether one existed, and mode 2 forwards a
 * buffer's text to to.O0. Any other mode, including 3 from the first constructor, inserts the
 * buffer over the current selection when state.x holds and returns false otherwise.
 */
package unnamed;

import android.view.autofill.AutofillValue;

import java.util.List;

public final class AutofillTextSetter implements p50 {
    public final int mode;
    public final to state;

    /**
     * Fixes mode 3, which falls to the default branch.
     */
    public AutofillTextSetter(final to state, final ep1 receiver) {
        this.mode = 3;
        this.state = state;
    }

    public AutofillTextSetter(final to state, final int mode) {
        this.mode = mode;
        this.state = state;
    }

    @Override
    public final Object i(final Object o) {
        final int mode = this.mode;
        Object o2 = null;
        boolean b = true;
        final to state = this.state;
        switch (mode) {
            default: {
                final u9 textBuffer = (u9)o;
                if (state.x) {
                    // With an edit session e present, the insert goes out as edit commands through
                    // d, and the result is pushed to both e and v.
                    final r32 e = state.w.e;
                    if (e != null) {
                        final List z = wi.z(new qz[] { new i20(), new CommitTextCommand(textBuffer, 1) });
                        final bn0 sourceBinding = state.w;
                        final hf0 d = sourceBinding.d;
                        final go v = sourceBinding.v;
                        final TextFieldValue i = d.i(z);
                        e.a(null, i);
                        v.i(i);
                    }
                    else {
                        final TextFieldValue v2 = state.v;
                        final CharSequence a = v2.a.f;
                        final long b2 = v2.b;
                        final int c = e42.c;
                        // The selection is packed into one long, start in the high 32 bits and end
                        // in the low 32. Example: text "hello", selection 2 to 5, buffer "XY"
                        // gives "he" + "XY" + "" = "heXY", with the cursor collapsed at 2 + 2 = 4.
                        final int n = (int)(b2 >> 32);
                        final int n2 = (int)(b2 & 0xFFFFFFFFL);
                        a.getClass();
                        textBuffer.getClass();
                        if (n2 >= n) {
                            final StringBuilder sb = new StringBuilder();
                            o2 = sb;
                            sb.append(a, 0, n);
                            sb.append(textBuffer);
                            sb.append(a, n2, a.length());
                        }
                        else {
                            // A selection whose end precedes its start throws instead of building
                            // a value.
                            TransferFunction.throwIndexOutOfBounds(CommonUtils.concatMixed("End index (", n2, ") is less than start index (", n, ")."));
                        }
                        final String string = ((CharSequence)o2).toString();
                        final int n3 = (int)(state.v.b >> 32);
                        final int n4 = textBuffer.f.length() + n3;
                        final long a2 = f42.a(n4, n4);
                        state.w.v.i(new TextFieldValue(string, a2, 4));
                    }
                    return true;
                }
                return false;
            }
            case 0: {
                final j5 value = (j5)o;
                state.w.t.setValue(true);
                state.w.s.setValue(true);
                final bn0 sourceBinding2 = state.w;
                final AutofillValue a3 = value.a;
                if (a3.isText()) {
                    o2 = a3.getTextValue();
                }
                o2.getClass();
                to.O0(sourceBinding2, (String)o2, state.x);
                return true;
            }
            case 1: {
                final List list = (List)o;
                // Reports false and leaves the list unchanged when there is no item to add.
                if (state.w.d() != null) {
                    final y32 d2 = state.w.d();
                    d2.getClass();
                    list.add(d2.a);
                }
                else {
                    b = false;
                }
                return b;
            }
            case 2: {
                final u9 textBuffer2 = (u9)o;
                to.O0(state.w, textBuffer2.f, state.x);
                return true;
            }
        }
    }
}
