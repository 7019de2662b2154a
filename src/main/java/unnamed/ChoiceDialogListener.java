package unnamed;

import io.github.quadarex.taplusbridge.drag.DragActivity;
import io.github.quadarex.taplusbridge.links.LinkChoiceActivity;

import java.util.List;
import java.util.function.IntConsumer;

/**
 * The two-option dialogs of the link lists. Kind 0 (DragActivity's link type): index 0 goes on with
 * the magnet and ed2k links, any other index with the web links. Kinds 1 and 2 (LinkChoiceActivity,
 * a batch that cannot be handed over): index 0 copies the chosen links, any other index starts the
 * link choice again.
 */
public final class ChoiceDialogListener implements IntConsumer {
    public final int kind;
    public final Object activity;
    public final String action;
    public final List magnets;
    public final List webLinks;

    public ChoiceDialogListener(DragActivity activity, String action, List magnets, List webLinks) {
        this.kind = 0;
        this.activity = activity;
        this.action = action;
        this.magnets = magnets;
        this.webLinks = webLinks;
    }

    public ChoiceDialogListener(LinkChoiceActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.action = null;
        this.magnets = null;
        this.webLinks = null;
    }

    @Override
    public void accept(int index) {
        if (kind == 0) {
            ((DragActivity) activity).handleLinkList(action, index == 0 ? magnets : webLinks);
            return;
        }
        LinkChoiceActivity links = (LinkChoiceActivity) activity;
        if (index == 0) {
            links.copyLinks();
        } else {
            links.chooseLinkKind();
        }
    }
}
