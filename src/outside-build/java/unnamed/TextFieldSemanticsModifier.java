/*
 * Creates and updates an AutofillTextNode from a text field's display text, value, state, flags,
 * offset mapping, click handler, IME options and focus target. createNode copies every field into
 * a new node and hooks the ClickHandler's callback to it. update copies most of the fields again,
 * invalidates the node when the flags, IME options or selection call for it, and rehooks the
 * callback only when a different ClickHandler arrives. equals, hashCode and toString cover the
 * same fields plus a constant readOnly value of false.
 */
package unnamed;

public final class TextFieldSemanticsModifier extends ModifierNodeElement {
    public final DisplayText transformedText;
    public final TextFieldValue value;
    public final PointerHandler state;
    public final boolean enabled;
    public final boolean isPassword;
    public final OffsetMapper offsetMapping;
    public final ClickHandler manager;
    public final ImeConfig imeOptions;
    public final FocusTarget focusRequester;

    public TextFieldSemanticsModifier(DisplayText transformedText, TextFieldValue value, PointerHandler state, boolean enabled, boolean isPassword, OffsetMapper offsetMapping, ClickHandler manager, ImeConfig imeOptions, FocusTarget focusRequester) {
        this.transformedText = transformedText;
        this.value = value;
        this.state = state;
        this.enabled = enabled;
        this.isPassword = isPassword;
        this.offsetMapping = offsetMapping;
        this.manager = manager;
        this.imeOptions = imeOptions;
        this.focusRequester = focusRequester;
    }

    @Override
    public final ModifierNode2 createNode() {
        // Fields are copied one to one into node fields with other names: enabled into isReadOnly,
        // isPassword into isFocused, offsetMapping into pageState, manager into sizeHelper,
        // imeOptions into dataPolicy and focusRequester into colorScheme.
        AutofillTextNode bean = new AutofillTextNode();
        bean.textStyle = this.transformedText;
        bean.value = this.value;
        bean.sourceBinding = this.state;
        bean.isReadOnly = this.enabled;
        bean.isFocused = this.isPassword;
        bean.pageState = this.offsetMapping;
        bean.sizeHelper = this.manager;
        bean.dataPolicy = this.imeOptions;
        bean.colorScheme = this.focusRequester;
        // The callback is set on the ClickHandler after it is stored, which wires the handler back
        // to this node.
        bean.sizeHelper.callback = new ActionCallback(bean, 4);
        return bean;
    }

    @Override
    public final void update(ModifierNode2 node) {
        AutofillTextNode bean = (AutofillTextNode) node;
        // The previous flags, IME options and handler are read before they are overwritten, so the
        // checks below compare old values against new.
        boolean isReadOnly = bean.isReadOnly;
        boolean isPassword = bean.isFocused;
        ImeConfig imeOptions = bean.dataPolicy;
        ClickHandler previousManager = bean.sizeHelper;
        bean.textStyle = this.transformedText;
        bean.value = this.value;
        bean.sourceBinding = this.state;
        bean.isReadOnly = this.enabled;
        bean.pageState = this.offsetMapping;
        bean.sizeHelper = this.manager;
        bean.dataPolicy = this.imeOptions;
        bean.colorScheme = this.focusRequester;
        ClickHandler manager = bean.sizeHelper;

        // Invalidates when the enabled flag, the IME options or the password flag changed, or
        // whenever the value's selection is not collapsed.
        if (this.enabled != isReadOnly
                || this.enabled != isReadOnly
                || !Equality.areEqual(bean.dataPolicy, imeOptions)
                || this.isPassword != isPassword
                || !TextRange.isCollapsed(this.value.selection)) {
            ErrorLogger.invalidate(bean);
        }

        // A new ClickHandler gets a fresh callback bound to this node; the same instance keeps the
        // one it already has.
        if (manager != previousManager) {
            manager.callback = new ActionCallback(bean, 0);
        }
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TextFieldSemanticsModifier)) {
            return false;
        }
        TextFieldSemanticsModifier that = (TextFieldSemanticsModifier) other;

        // state and manager are compared by identity, and the other fields by equals.
        return this.transformedText.equals(that.transformedText) &&
                this.value.equals(that.value) &&
                (this.state == that.state) &&
                (this.enabled == that.enabled) &&
                (this.isPassword == that.isPassword) &&
                Equality.areEqual(this.offsetMapping, that.offsetMapping) &&
                (this.manager == that.manager) &&
                Equality.areEqual(this.imeOptions, that.imeOptions) &&
                Equality.areEqual(this.focusRequester, that.focusRequester);
    }

    @Override
    public final int hashCode() {
        int hash = this.transformedText.hashCode() * 31;
        hash = (this.value.hashCode() + hash) * 31;
        // A constant false is mixed in between state and the two flags, matching the
        // readOnly=false in toString.
        hash = CommonUtils.hashBoolean(CommonUtils.hashBoolean(CommonUtils.hashBoolean((this.state.hashCode() + hash) * 31, 31, false), 31, this.enabled), 31, this.isPassword);
        hash = (this.offsetMapping.hashCode() + hash) * 31;
        hash = (this.manager.hashCode() + hash) * 31;
        hash = (this.imeOptions.hashCode() + hash) * 31;
        return this.focusRequester.hashCode() + hash;
    }

    @Override
    public final String toString() {
        return "CoreTextFieldSemanticsModifier(" +
                "transformedText=" + this.transformedText + ", " +
                "value=" + this.value + ", " +
                "state=" + this.state + ", " +
                "readOnly=" + false + ", " +
                "enabled=" + this.enabled + ", " +
                "isPassword=" + this.isPassword + ", " +
                "offsetMapping=" + this.offsetMapping + ", " +
                "manager=" + this.manager + ", " +
                "imeOptions=" + this.imeOptions + ", " +
                "focusRequester=" + this.focusRequester + ")";
    }
}
