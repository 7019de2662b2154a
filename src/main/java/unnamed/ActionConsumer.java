/*
 * Routes one Consumer to several callbacks. The constructor stores three untyped slots and an
 * opcode, and accept dispatches on that opcode. Opcodes 0 and 1 pass a dialog's checked-item array
 * to DragActivity. Opcode 2 registers the source scope broadcast receiver once. Opcode 3 either
 * launches a single chosen link through LaunchPlanner and dispatchLink, or stores several links on
 * the activity's session and opens a follow-up choice dialog whose answers go to
 * ChoiceDialogListener. In opcode 2 the AtomicBoolean is shared state: it becomes true before
 * registration and goes back to false if registration throws.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;

import io.github.quadarex.taplusbridge.bridge.LaunchPlanner;
import io.github.quadarex.taplusbridge.drag.DragActivity;
import io.github.quadarex.taplusbridge.links.LinkChoiceActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

/**
 * Behaviour is chosen by opcode. Each case casts first, second, third and the accepted argument to
 * the types that opcode expects, so an instance built with the wrong opcode fails with
 * ClassCastException inside accept.
 *
 * Only the opcodes of the choice dialogs (0 and 1 DragActivity, 3 LinkChoiceActivity) and 2 (the
 * host's source scope receiver) are built; 4, 5 and the default stay in
 * src/outside-build/java/unnamed/ActionConsumer.java with their jobs.
 */
public final class ActionConsumer implements Consumer {
    /**
     * Selects the branch in accept. The switch handles only 0 to 3 and has no default, so any
     * other value makes accept return without doing anything.
     */
    public final int opcode;
    /**
     * first, second and third have a different meaning for each opcode; the casts at the top of
     * each case in accept give their types.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Fixes the opcode at 1, so accept passes the checked array to selectContent along with this
     * target string and link list.
     */
    public ActionConsumer(DragActivity activity, String string, ArrayList list) {
        this.opcode = 1;
        this.first = activity;
        this.second = string;
        this.third = list;
    }

    /**
     * The parameters are stored out of order: object2 goes into third and object3 into second. For
     * opcode 3 a caller therefore passes the activity, then the link list, then the target string,
     * then 3.
     */
    public ActionConsumer(Object object, Object object2, Object object3, int n) {
        this.opcode = n;
        this.first = object;
        this.third = object2;
        this.second = object3;
    }

    @Override
    public final void accept(Object object) {
        int opcode = this.opcode;
        // index is a loop counter shared by the cases. Case 0 walks the checked array with it.
        // Case 3 uses it for the two option labels, and only one of its two option loops runs in a
        // call, so each loop starts from 0.
        int index = 0;
        Object second = this.second;
        Object third = this.third;
        Object first = this.first;
        switch (opcode) {
            case 0:
                {
                    DragActivity activity = (DragActivity) first;
                    List links = (List) third;
                    String target = (String) second;
                    // checked runs parallel to links, and only checked.length bounds this loop.
                    // For example, checked {true, false, true} with links [a, b, c] gives selected
                    // [a, c].
                    boolean[] checked = (boolean[]) object;
                    ArrayList selected = new ArrayList<>();
                    for (; index < checked.length; index++) {
                        if (checked[index]) {
                            selected.add((String) links.get(index));
                        }
                    }
                    // The subset goes to handleLinks even when it is empty; unlike case 3, this
                    // case does not check for emptiness.
                    activity.handleLinks(target, selected);
                    return;
                }
            case 1:
                {
                    DragActivity activity = (DragActivity) first;
                    String target = (String) second;
                    ArrayList links = (ArrayList) third;
                    boolean[] checked = (boolean[]) object;
                    // The raw checked array is passed on, and selectContent works out the
                    // selection itself.
                    activity.selectContent(target, links, checked);
                    return;
                }
            case 2:
                {
                    AtomicBoolean registered = (AtomicBoolean) first;
                    ReceiverDispatcher receiver = (ReceiverDispatcher) third;
                    Consumer<RuntimeException> onError = (Consumer<RuntimeException>) second;
                    Context context = (Context) object;
                    // compareAndSet lets only one accept register the receiver while the flag
                    // stays true, even when several calls race.
                    if (registered.compareAndSet(false, true)) {
                        // Uses the application context when getApplicationContext returns one, and
                        // falls back to the given context when it returns null.
                        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext()
                                : context;
                        try {
                            // Exported: the module app sends the broadcast.
                            appContext.registerReceiver(receiver,
                                    new IntentFilter("io.github.quadarex.taplusbridge.SOURCE_SCOPE_CHANGED"), null, null,
                                    Context.RECEIVER_EXPORTED);
                        } catch (RuntimeException e) {
                            // Resetting the flag lets a later accept try again. The exception goes
                            // to onError and does not propagate out of accept.
                            registered.set(false);
                            onError.accept(e);
                        }
                    }
                    return;
                }
            case 3:
                {
                    LinkChoiceActivity activity = (LinkChoiceActivity) first;
                    List links = (List) third;
                    String target = (String) second;
                    boolean[] checked = (boolean[]) object;
                    // Every step that uses the activity first checks ensureValid, and each later
                    // step checks it again.
                    if (activity.ensureValid()) {
                        ArrayList selected = new ArrayList<>();
                        // Both lengths bound the loop, so a checked array and a link list of
                        // different sizes never index past either one.
                        for (int i = 0; i < checked.length && i < links.size(); i++) {
                            if (checked[i]) {
                                selected.add((String) links.get(i));
                            }
                        }
                        // If nothing is checked, this case does nothing at all.
                        if (!selected.isEmpty()) {
                            // Exactly one link with a non-empty target takes the direct path. Two
                            // or more links, or an empty target, take the batch path below.
                            if (selected.size() == 1 && !target.isEmpty()) {
                                // a single link is opened directly with the matching rule
                                String url = (String) selected.get(0);
                                if (activity.ensureValid()) {
                                    // The bundle holds the URL, the session's source and
                                    // ephemeral=true. LaunchPlanner.plan reads it, and
                                    // dispatchLink then receives the same bundle together with the
                                    // plan that was found.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", url);
                                    bundle.putString("source", activity.session.source);
                                    bundle.putBoolean("ephemeral", true);
                                    LaunchPlanner.Plan rule = LaunchPlanner.plan(activity, bundle);
                                    // A null plan means no launchable rule was found, so a message
                                    // is shown and nothing is launched.
                                    if (rule == null) {
                                        activity.showMessage("\u672a\u627e\u5230\u53ef\u7528\u4e14\u552f\u4e00\u7684\u89c4\u5219\uff0c\u8bf7\u5728\u6a21\u5757\u5185\u68c0\u67e5\u5339\u914d\u6761\u4ef6\u3002");
                                    } else {
                                        activity.dispatchLink(bundle, rule);
                                    }
                                }
                            } else {
                                // Batch path: the selection and the target are written to the
                                // shared session, and the steps below read them back from
                                // activity.session.
                                LinkPayload state = activity.session;
                                ArrayList copy = new ArrayList<>(selected.size());
                                int size = selected.size();
                                int i = 0;
                                while (i < size) {
                                    Object link = selected.get(i);
                                    i++;
                                    // requireNonNull makes a null entry fail here, before it can
                                    // reach the stored suggestions list.
                                    Objects.requireNonNull(link);
                                    copy.add(link);
                                }
                                // suggestions gets a new read-only copy, so changes made to
                                // selected later do not reach the session.
                                state.suggestions = Collections.unmodifiableList(copy);
                                activity.session.targetPackage = target;
                                if (activity.ensureValid()) {
                                    // There are three outcomes. A target other than this one
                                    // package gets a two-option dialog handled by
                                    // ChoiceDialogListener mode 1. For this package, a null plan
                                    // from buildBundle gets a different two-option dialog handled
                                    // by mode 2. Otherwise the plan is computed again and
                                    // dispatched.
                                    if (!"com.ylmf.androidclient".equals(activity.session.targetPackage)) {
                                        // The first label includes the number of stored
                                        // suggestions, so three selected links put 3 into it.
                                        Object[] options = {"\u590d\u5236\u5df2\u9009\u94fe\u63a5\n\u5171 "
                                                + activity.session.suggestions.size()
                                                + " \u6761\uff0c\u4fdd\u7559\u5b8c\u6574\u5185\u5bb9",
                                                "\u8fd4\u56de\u94fe\u63a5\u9009\u62e9"};
                                        ArrayList optionList = new ArrayList<>(2);
                                        // index is still 0 at this point because case 3 has not
                                        // used it yet. The loop copies both labels into the list
                                        // for the dialog.
                                        for (; index < 2; index++) {
                                            Object option = options[index];
                                            Objects.requireNonNull(option);
                                            optionList.add(option);
                                        }
                                        UiHelpers.showTargetSelector(activity,
                                                "\u5f53\u524d\u76ee\u6807\u6ca1\u6709\u5df2\u9a8c\u8bc1\u7684\u6279\u91cf\u5165\u53e3",
                                                Collections.unmodifiableList(optionList), new ChoiceDialogListener(activity, 1));
                                    } else if (LaunchPlanner.plan(activity, activity.buildBundle()) == null) {
                                        Object[] options = {"\u590d\u5236\u5df2\u9009\u94fe\u63a5\n\u5b8c\u6574\u590d\u5236\uff0c\u4e0d\u4f1a\u622a\u6389\u8d85\u51fa\u9650\u5236\u7684\u94fe\u63a5",
                                                "\u8fd4\u56de\u94fe\u63a5\u9009\u62e9"};
                                        ArrayList optionList = new ArrayList<>(2);
                                        for (; index < 2; index++) {
                                            Object option = options[index];
                                            Objects.requireNonNull(option);
                                            optionList.add(option);
                                        }
                                        UiHelpers.showTargetSelector(activity, "\u672c\u7ec4\u94fe\u63a5\u65e0\u6cd5\u4e00\u6b21\u4ea4\u4ed8",
                                                Collections.unmodifiableList(optionList), new ChoiceDialogListener(activity, 2));
                                    } else if (activity.ensureValid()) {
                                        Bundle bundle = activity.buildBundle();
                                        LaunchPlanner.Plan rule = LaunchPlanner.plan(activity, bundle);
                                        // The new plan is dispatched only if it exists and its
                                        // targetPackage still equals the session's target. In
                                        // every other case a message is shown instead.
                                        if (rule != null && rule.targetPackage().equals(activity.session.targetPackage)) {
                                            activity.dispatchLink(bundle, rule);
                                        } else {
                                            activity.showMessage("\u89c4\u5219\u5df2\u4e0d\u53ef\u7528\uff0c\u8bf7\u91cd\u65b0\u8bc6\u522b\u3002");
                                        }
                                    }
                                }
                            }
                        }
                    }
                    return;
                }
        }
    }
}
