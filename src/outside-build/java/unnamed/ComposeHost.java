/*
 * Installs composable content into a ComposeContainer and returns the HostComposition that renders
 * it. The first call in the process registers an apply observer that signals a channel consumed by
 * a task launched on the main context. Each call then reuses or creates a ViewImpl wrapper as the
 * container's child, attaches the view context, reuses or creates the composition cached as a tag
 * on the wrapper, sets the content and installs a frame-end scheduler.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public abstract class ComposeHost {
    /**
     * -2 is WRAP_CONTENT for both width and height; used when a new wrapper view is added.
     */
    public static final ViewGroup.LayoutParams defaultLayoutParams;

    static {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-2, -2);
        defaultLayoutParams = layoutParams;
    }

    public static final HostComposition composeInto(ComposeContainer viewGroup, ComposeViewContext viewCompositionStrategy, ComposableLambdaImpl content) {
        // compareAndSet makes the observer setup run once even when several callers race on the
        // first call.
        boolean firstInstall = ObserverInstallGuard.installed.compareAndSet(false, true);
        ViewGroup.LayoutParams layoutParams = defaultLayoutParams;
        ViewImpl viewImpl = null;
        if (firstInstall) {
            SignalChannel channel = BinderParamNames.createChannel(1, 6, null);

            ComponentMatcher.launch(UiHelpers.createScopeWithJob((DispatchContext) FrameScheduler.mainContext.getValue()), null, new SnapshotSignalTask(channel, null), 3);
            SignalLambda signal = new SignalLambda(20, channel);
            synchronized (SnapshotGlobals.lock) {
                // The observer list is replaced with an extended copy while holding
                // SnapshotGlobals.lock, and the snapshot is advanced after the lock is released.
                SnapshotGlobals.applyObservers = CollectionUtilsKt.plus(SnapshotGlobals.applyObservers, signal);
            }
            SnapshotGlobals.advance();
        }

        // Only the first child is examined; if it is not a ViewImpl, a new wrapper is added next
        // to the existing children.
        if (viewGroup.getChildCount() > 0) {
            View childAt = viewGroup.getChildAt(0);
            if (childAt instanceof ViewImpl) {
                viewImpl = (ViewImpl) childAt;
            }
            if (viewImpl != null) {
                viewImpl.setComposeViewContext(viewCompositionStrategy);
            }
        } else {
            viewGroup.removeAllViews();
        }
        ViewImpl androidWrapperView = viewImpl;
        if (androidWrapperView == null) {
            androidWrapperView = new ViewImpl(viewGroup.getContext(), viewCompositionStrategy);
            viewGroup.addView(androidWrapperView.getView(), layoutParams);
        }
        androidWrapperView.setComposeViewContext(viewCompositionStrategy);
        // When the container already carries a view context, the strategy is incremented and the
        // wrapper is flagged to record that increment.
        if (viewGroup.getComposeViewContext$ui() != null) {
            viewCompositionStrategy.increment();
            androidWrapperView.setComposeViewContextIncrementedDuringInit$ui(true);
        }
        // The composition is cached under this tag, so repeated calls on the same wrapper reuse it
        // and only replace its content.
        Object tag = androidWrapperView.getTag(2131034221);
        HostComposition composition = tag instanceof HostComposition ? (HostComposition) tag : null;
        if (composition == null) {
            NodeStack nodeStack = new NodeStack(androidWrapperView.getRoot());
            FrameClock frameClock = viewCompositionStrategy.getFrameClock();
            composition = new HostComposition(androidWrapperView, new ViewComposition(frameClock, nodeStack));
            androidWrapperView.setTag(2131034221, composition);
        }
        composition.setContent(content);
        FrameClock endFrameClock = viewCompositionStrategy.getFrameClock();
        androidWrapperView.setFrameEndScheduler$ui(new FrameClockAdapter(endFrameClock));
        return composition;
    }
}
