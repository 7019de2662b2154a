/*
 * Bundles several activity-bound actions into one Callable2, and kind picks which one call() runs.
 * Kinds 0 and 5 act on the activity and return the unit value z82.a. The other kinds build and
 * return helper objects for the activity. Kind 1 gives its tracker a kind-0 instance, so the
 * tracker's callback later reports the activity as fully drawn.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public final class ActivityCallable implements Callable2 {
    public final int kind;
    public final BaseActivity activity;

    public ActivityCallable(BaseActivity baseActivity, int i) {
        this.kind = i;
        this.activity = baseActivity;
    }

    @Override
    public final Object call() {
        z82 unit = z82.a;
        int i = this.kind;
        BaseActivity baseActivity = this.activity;
        switch (i) {
            case 0:
                baseActivity.reportFullyDrawn();
                return unit;
            case 1:
                // The tracker receives a kind-0 callable, so calling it later runs
                // reportFullyDrawn on this same activity.
                return new FullyDrawnTracker(baseActivity.reportExecutor, new ActivityCallable(baseActivity, 0));
            case 2: {
                DefaultsHolder defaultsHolder = new DefaultsHolder();
                Presenter presenter = ((ScopedController) ((LazyTextHolder) baseActivity.textHolderLazy.getValue()).lazyTask.getValue()).presenter;
                // Dispatch to the new holder happens only when add returns true, so a holder that
                // the set reports as not added gets no dispatch.
                if (((ObserverSet) presenter.observers).add(defaultsHolder)) {
                    ((Dispatcher) presenter.dispatcher).dispatch(presenter, defaultsHolder, -1);
                }
                return defaultsHolder;
            }
            case 3:
                // Passes the intent's extras, or null when the activity has no intent.
                return new StateViewModelFactory(baseActivity.getApplication(), baseActivity, baseActivity.getIntent() != null ? baseActivity.getIntent().getExtras() : null);
            case 4: {
                LazyTextHolder lazyTextHolder = new LazyTextHolder(new TaggedRunnable(6, baseActivity));
                // Below SDK 33 no lifecycle binding is made. On 33 and above, the registry is
                // touched only on the main looper, so a call from another thread posts the binding
                // there instead.
                if (Build.VERSION.SDK_INT >= 33) {
                    if (Equality.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                        baseActivity.lifecycleRegistry.addObserver(new LifecycleBinding(lazyTextHolder, baseActivity));
                    } else {
                        new Handler(Looper.getMainLooper()).post(new DispatchTask2(4, baseActivity, lazyTextHolder));
                    }
                }
                return lazyTextHolder;
            }
            case 5:
                baseActivity.finish();
                return unit;
            default:
                // Any kind outside 0–5 falls through to here.
                return ActionRunner.defaultsFor(baseActivity);
        }
    }
}
