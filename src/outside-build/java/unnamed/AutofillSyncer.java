/*
 * Pushes autofill updates for one layout node to each registered AutofillBridge by comparing its
 * previous FocusProperties with the ones it has now. For each bridge, notifyAutofillChanges checks
 * the content type, the editable text, the toggle state and the fill data, and reports appearing
 * or vanishing entries as visibility changes and changed values as value notifications to the
 * autofill manager. It also adds the node's id to the bridge's tracked set, or removes it, when
 * the FILLABLE entry appears or disappears. createRoot builds a FocusState from the layout context
 * and root node kept in the constructor.
 */
package unnamed;

import android.view.autofill.AutofillValue;

public final class AutofillSyncer {

    /**
     * The loop below reads the items and size of this list directly, so only the first size slots
     * count.
     */
    public final ObjectArrayList autofillNodes = new ObjectArrayList(2);
    public final NoOpListener2 layoutContext;
    public final BaseEntryList inputCallbacks;
    public final LayoutNodeImpl owner;

    public AutofillSyncer(LayoutNodeImpl root, NoOpListener2 layoutContext, EntryList cb) {
        this.owner = root;
        this.layoutContext = layoutContext;
        this.inputCallbacks = cb;
    }

    /**
     * Each call builds a new FocusProperties, so no two roots share property state.
     */
    public final FocusState createRoot() {
        FocusProperties props = new FocusProperties();
        return new FocusState(layoutContext, false, owner, props);
    }

    /**
     * fp holds the node's earlier properties and may be null, in which case every old entry is
     * treated as absent. The node's id and its current properties come from focusState.
     */
    public final void notifyAutofillChanges(LayoutNodeImpl focusState, FocusProperties fp) {
        ObjectArrayList nodeList = autofillNodes;
        Object[] data = nodeList.items;
        int size = nodeList.size;

        for (int idx = 0; idx < size; ++idx) {
            AutofillBridge node = (AutofillBridge) data[idx];
            FocusProperties current = focusState.getProperties();
            int nodeId = focusState.id;
            BoundedCache virtualId = node.platformAutofill;
            ViewImpl autofillTree = node.view;

            // A null fp, or null current properties, leaves the matching content type null.
            AutofillContentType oldType = null;
            if (fp != null) {
                oldType = (AutofillContentType) fp.entries.get(FocusKeys.CONTENT_TYPE);
            }

            AutofillContentType newType = null;
            if (current != null) {
                newType = (AutofillContentType) current.entries.get(FocusKeys.CONTENT_TYPE);
            }

            AutofillContentType defaultType = ComposeKeys.CONTENT_TYPE_NONE;
            // When the new content type is the none type, the only possible report is a hide, sent
            // when the old type was not none; the text, toggle and fill-data checks are skipped.
            if (Equality.areEqual(newType, defaultType)) {
                if (!Equality.areEqual(oldType, defaultType)) {
                    virtualId.notifyVisibilityChanged(autofillTree, nodeId, false);
                }
            } else {
                // Moving from the none type to any other type reports the node as visible before
                // its values are compared.
                if (Equality.areEqual(oldType, defaultType) && !Equality.areEqual(newType, defaultType)) {
                    virtualId.notifyVisibilityChanged(autofillTree, nodeId, true);
                }

                String oldX = null;
                if (fp != null) {
                    TextBuffer text = (TextBuffer) fp.entries.get(FocusKeys.EDITABLE_TEXT);
                    if (text != null) {
                        oldX = text.text;
                    }
                }

                String currentX = null;
                if (current != null) {
                    TextBuffer text = (TextBuffer) current.entries.get(FocusKeys.EDITABLE_TEXT);
                    if (text != null) {
                        currentX = text.text;
                    }
                }

                // identity comparison of the text instances
                if (oldX != currentX) {
                    // Text that appears reports visible and text that vanishes reports hidden. A
                    // changed text is sent only when the content type is the text type; for
                    // example, "a" becoming "ab" sends AutofillValue.forText built from "ab".
                    if (oldX == null) {
                        virtualId.notifyVisibilityChanged(autofillTree, nodeId, true);
                    } else if (currentX == null) {
                        virtualId.notifyVisibilityChanged(autofillTree, nodeId, false);
                    } else if (Equality.areEqual(newType, ComposeKeys.CONTENT_TYPE_TEXT)) {
                        AutofillValue autofillValue = AutofillValue.forText(ComponentMatcher.toText(currentX));
                        virtualId.getAutofillManager().notifyValueChanged(autofillTree, nodeId, autofillValue);
                    }
                }

                ToggleState oldToggle = null;
                if (fp != null) {
                    oldToggle = (ToggleState) fp.entries.get(FocusKeys.TOGGLE_STATE);
                }

                ToggleState newToggle = null;
                if (current != null) {
                    newToggle = (ToggleState) current.entries.get(FocusKeys.TOGGLE_STATE);
                }

                // The toggle states are compared by reference. When both are non-null, ordinal 0
                // sends forToggle(true), ordinal 1 sends forToggle(false), and any other ordinal
                // sends nothing; a value is sent only for the toggle content type.
                if (oldToggle != newToggle) {
                    if (oldToggle == null) {
                        virtualId.notifyVisibilityChanged(autofillTree, nodeId, true);
                    } else if (newToggle == null) {
                        virtualId.notifyVisibilityChanged(autofillTree, nodeId, false);
                    } else if (Equality.areEqual(newType, ComposeKeys.CONTENT_TYPE_TOGGLE)) {
                        int ordinal = newToggle.ordinal();
                        Boolean newCheckedValue;
                        if (ordinal != 0) {
                            if (ordinal != 1) {
                                newCheckedValue = null;
                            } else {
                                newCheckedValue = Boolean.FALSE;
                            }
                        } else {
                            newCheckedValue = Boolean.TRUE;
                        }

                        if (newCheckedValue != null) {
                            AutofillValue autofillValue = AutofillValue.forToggle(newCheckedValue);
                            virtualId.getAutofillManager().notifyValueChanged(autofillTree, nodeId, autofillValue);
                        }
                    }
                }

                AutofillData oldData = null;
                if (fp != null) {
                    oldData = (AutofillData) fp.entries.get(FocusKeys.FILL_DATA);
                }

                AutofillData newData = null;
                if (current != null) {
                    newData = (AutofillData) current.entries.get(FocusKeys.FILL_DATA);
                }

                // Unlike text and toggle, fill data is compared with Equality.areEqual. A changed
                // non-null value is passed on as newData.value unchanged.
                if (!Equality.areEqual(oldData, newData)) {
                    if (oldData == null) {
                        virtualId.notifyVisibilityChanged(autofillTree, nodeId, true);
                    } else if (newData == null) {
                        virtualId.notifyVisibilityChanged(autofillTree, nodeId, false);
                    } else {
                        AutofillValue autofillValue = newData.value;
                        virtualId.getAutofillManager().notifyValueChanged(autofillTree, nodeId, autofillValue);
                    }
                }
            }

            // This tracking step runs for every bridge, including when the content-type branch
            // above returned early for the none type.
            boolean wasTracked = fp != null && fp.entries.contains(FocusKeys.FILLABLE);
            boolean isTracked = current != null && current.entries.contains(FocusKeys.FILLABLE);

            // The id set changes only when FILLABLE presence flips, so a node that stays fillable
            // is not added again.
            if (wasTracked != isTracked) {
                IntIdSet trackedIds = node.trackedIds;
                if (isTracked) {
                    trackedIds.add(nodeId);
                } else {
                    trackedIds.remove(nodeId);
                }
            }
        }
    }
}
