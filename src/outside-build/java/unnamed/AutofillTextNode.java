/*
 * Publishes a text field's semantics and applies whole-text replacement for it. g0 writes the
 * current value's text and selection, the displayed text, an autofill value and hint, and the
 * editable and password flags into the receiver. It then registers action entries built from
 * AutofillTextSetter, TextTransform and ActionCallback, each told apart by an integer selector.
 * applyText takes the session and editable flag as arguments rather than reading this node's
 * fields.
 */
package unnamed;

import android.view.autofill.AutofillValue;

import java.util.List;

public final class AutofillTextNode extends AttachableBase implements vo1 {
    public FieldController controller;
    public InputOptions options;
    public FocusHandle focusHandle;
    public DisplayText displayText;
    public j32 value;
    public EditSession session;
    public boolean editable;
    public boolean password;
    public PositionMap positionMap;

    // Replaces the whole text, going through the content session when one is active.
    public static void applyText(EditSession session, String text, boolean editable) {
        if (!editable) {
            return;
        }
        ContentSession contentSession = session.contentSession;
        ValueListener valueListener = session.valueListener;
        // With a content session the new text goes through the session's processor as delete-all
        // followed by commit. The resulting value is given to both the content session and the
        // listener, so they receive the same object.
        if (contentSession != null) {
            List commands = Batcher.listOf(new EditCommand[]{new DeleteAllCommand(), new CommitTextCommand(text, 1)});
            j32 newValue = session.processor.apply(commands);
            contentSession.apply(null, newValue);
            valueListener.accept(newValue);
            return;
        }
        int length;
        // Without a content session the listener gets a fresh value whose packed range has both
        // ends at the text length, e.g. 3 and 3 for "abc".
        valueListener.accept(new j32(text, RangeUtils.pack(length = text.length(), length), 4));
    }

    @Override
    public final void g0(SemanticsReceiver semantics) {
        // The password flag is read once here and used both for the PASSWORD entry and to gate the
        // selection actions further down.
        boolean password = this.password;
        StyledText valueText = value.a;
        PropertyRef[] properties = cp1.a;
        SemanticsKey textValueKey = FocusKeys.TEXT_VALUE;
        PropertyRef[] propertyRefs = cp1.a;
        PropertyRef textValueRef = propertyRefs[18];
        // getClass() on the key throws a NullPointerException if the key is null, before set is
        // reached.
        textValueKey.getClass();
        semantics.set(textValueKey, valueText);
        StyledText shownText = displayText.text;
        SemanticsKey displayTextKey = FocusKeys.DISPLAY_TEXT;
        PropertyRef displayTextRef = propertyRefs[19];
        displayTextKey.getClass();
        semantics.set(displayTextKey, shownText);
        long selection = value.b;
        SemanticsKey selectionKey = FocusKeys.SELECTION;
        PropertyRef selectionRef = propertyRefs[20];
        e42 selectionRange = new e42(selection);
        selectionKey.getClass();
        semantics.set(selectionKey, selectionRange);
        cp1.d(semantics, ComposeKeys.TEXT_TYPE);
        StyledText autofillText = value.a;
        cp1.g(semantics, new AutofillValueWrapper(AutofillValue.forText(ComponentMatcher.textOf(autofillText))));
        cp1.c(semantics, new AutofillTextSetter(this, 0));
        // Input type 6 gets the email-address hint, 7 or 8 the password hint and 4 the
        // phone-number hint; any other type gets no hint.
        int inputType = options.inputType;
        if (inputType == 6) {
            AutofillHints.instance.getClass();
            cp1.f(semantics, AutofillTypes.EMAIL_ADDRESS);
        } else if (inputType == 7 || inputType == 8) {
            AutofillHints.instance.getClass();
            cp1.f(semantics, AutofillTypes.PASSWORD);
        } else if (inputType == 4) {
            AutofillHints.instance.getClass();
            cp1.f(semantics, AutofillTypes.PHONE_NUMBER);
        }
        if (!this.editable) {
            cp1.a(semantics);
        }
        if (password) {
            semantics.set(FocusKeys.PASSWORD, z82.a);
        }
        boolean editable = this.editable;
        SemanticsKey editableKey = FocusKeys.EDITABLE;
        PropertyRef editableRef = propertyRefs[28];
        Boolean editableValue = editable;
        editableKey.getClass();
        semantics.set(editableKey, editableValue);
        cp1.b(semantics, new AutofillTextSetter(this, 1));
        // Entries under so1.k and so1.o are only added for editable fields, and the second of
        // these receives the semantics receiver itself.
        if (editable) {
            AutofillTextSetter setTextAction = new AutofillTextSetter(this, 2);
            semantics.set(so1.k, new ActionEntry(null, setTextAction));
            AutofillTextSetter insertTextAction = new AutofillTextSetter(this, semantics);
            semantics.set(so1.o, new ActionEntry(null, insertTextAction));
        }
        TextTransform textTransform = new TextTransform(4, this);
        semantics.set(so1.j, new ActionEntry(null, textTransform));
        int action = options.action;
        ActionCallback actionCallback = new ActionCallback(this, 6);
        semantics.set(FocusKeys.INPUT_ACTION, new ActionValue(action));
        semantics.set(so1.p, new ActionEntry(null, actionCallback));
        ActionCallback secondCallback = new ActionCallback(this, 7);
        semantics.set(so1.b, new ActionEntry(null, secondCallback));
        ActionCallback thirdCallback = new ActionCallback(this, 1);
        semantics.set(so1.c, new ActionEntry(null, thirdCallback));
        // The so1.q action needs e42.c(value.b) to be false and a non-password field. so1.r
        // additionally needs the field to be editable.
        if (!e42.c(value.b) && !password) {
            ActionCallback selectionCallback = new ActionCallback(this, 2);
            semantics.set(so1.q, new ActionEntry(null, selectionCallback));
            if (this.editable) {
                ActionCallback editableSelectionCallback = new ActionCallback(this, 3);
                semantics.set(so1.r, new ActionEntry(null, editableSelectionCallback));
            }
        }
        if (this.editable) {
            ActionCallback editableCallback = new ActionCallback(this, 5);
            semantics.set(so1.s, new ActionEntry(null, editableCallback));
        }
    }

    @Override
    public final boolean k0() {
        return true;
    }
}
