package io.github.quadarex.taplusbridge.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.ActionRunner;
import unnamed.BarDefaults;
import unnamed.BarStyleLambda;
import unnamed.BaseActivity;
import unnamed.CancellableResource;
import unnamed.ClearableHolder;
import unnamed.ComposableLambda;
import unnamed.ConfigChangeView;
import unnamed.ContentSetter;
import unnamed.CutoutWindowBase;
import unnamed.CutoutWindowConfigurator;
import unnamed.CutoutWindowConfiguratorApi29;
import unnamed.CutoutWindowConfiguratorApi30;
import unnamed.CutoutWindowConfiguratorApi35;
import unnamed.DispatchTask3;
import unnamed.DragDeliveryTask;
import unnamed.ExecutorLimiter;
import unnamed.ExternalCache;
import unnamed.ExtrasDefaults;
import unnamed.FactoryKeys;
import unnamed.MainContentLambda;
import unnamed.ModelClassKey;
import unnamed.ModelProvider;
import unnamed.ModelStore;
import unnamed.PageController;
import unnamed.PointerSlot;
import unnamed.ReflectionHolder;
import unnamed.ScopeBlocker;
import unnamed.StatusRegistry;
import unnamed.ViewModelExtras;
import unnamed.ViewModelFactory;

public final class MainActivity extends BaseActivity {
    public CloseableStore viewModel;
    public PageController insetsHost;
    public DispatchTask3 pendingAction;

    /**
     * The CloseableStore is created lazily through the provider under the default-key prefix plus
     * the qualified class name. Repeated calls and recreated activities therefore get the same
     * instance from the store.
     */
    public final CloseableStore getViewModel() {
        if (viewModel == null) {
            ModelStore store = getModelStore();
            ViewModelFactory factory = (ViewModelFactory) defaultFactory.getValue();
            ViewModelExtras creationExtras = new ExternalCache(ExtrasDefaults.EMPTY);
            Application application = getApplication();
            // Creation extras are the application (when present), this activity as state and store
            // owner, and the intent extras as default args.
            Map values = creationExtras.values;
            if (application != null) {
                values.put(FactoryKeys.APPLICATION, getApplication());
            }
            values.put(ActionRunner.STATE_OWNER, this);
            values.put(ActionRunner.STORE_OWNER, this);
            Intent intent = getIntent();
            Bundle extras = intent != null ? intent.getExtras() : null;
            if (extras != null) {
                values.put(ActionRunner.DEFAULT_ARGS, extras);
            }
            ModelProvider provider = new ModelProvider(store, factory, creationExtras);
            ModelClassKey modelClass = ReflectionHolder.kotlinClassOf(CloseableStore.class);
            String name = modelClass.qualifiedName();
            // Local and anonymous classes have no qualified name, so they cannot form a key.
            if (name == null) {
                ExecutorLimiter.fail("Local and anonymous classes can not be ViewModels");
                return null;
            }
            viewModel = (CloseableStore) provider.get(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(name));
        }
        return this.viewModel;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
        } finally {
            // Runs in finally so the request's resource is released even if super throws.
            getViewModel().releaseRequest(requestCode);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageController insetsHost = new PageController(this);
        this.insetsHost = insetsHost;
        BarStyleLambda statusCheck = new BarStyleLambda(10);
        PointerSlot statusStyle = new PointerSlot(0, 0, statusCheck);
        int topPx = BarDefaults.topPx;
        int leftPx = BarDefaults.leftPx;
        BarStyleLambda navigationCheck = new BarStyleLambda(10);
        PointerSlot navigationStyle = new PointerSlot(topPx, leftPx, navigationCheck);
        View decor = this.getWindow().getDecorView();
        // The configurator is chosen once per process by SDK level (35, 30, 29, older) and cached
        // in BarDefaults.
        if (BarDefaults.configurator == null) {
            CutoutWindowConfigurator configValue;
            if (Build.VERSION.SDK_INT >= 35) {
                configValue = new CutoutWindowConfiguratorApi35();
            } else if (Build.VERSION.SDK_INT >= 30) {
                configValue = new CutoutWindowConfiguratorApi30();
            } else {
                configValue = Build.VERSION.SDK_INT >= 29 ? new CutoutWindowConfiguratorApi29() : new CutoutWindowConfigurator();
            }

            BarDefaults.configurator = configValue;
        }

        CutoutWindowBase cutoutWindow = BarDefaults.configurator;

        DragDeliveryTask originalState = new DragDeliveryTask(cutoutWindow, statusStyle, navigationStyle, this, decor, 0);
        ViewGroup group = (ViewGroup) decor;
        boolean found = false;

        int i;
        // Looks for an existing tagged overlay so a recreated activity does not add a second one
        // to the decor.
        for (i = 0; i < group.getChildCount(); ++i) {
            View child = group.getChildAt(i);
            if (child == null) {
                throw new IndexOutOfBoundsException();
            }

            if (child.getTag() instanceof CutoutWindowBase) {
                found = true;
                break;
            }
        }

        if (!found) {
            // Hidden carrier view for originalState. It is GONE (8) and non-drawing, so it takes
            // no layout or drawing.
            ConfigChangeView overlay = new ConfigChangeView(originalState, group.getContext());
            overlay.setTag(cutoutWindow);
            overlay.setVisibility(8);
            overlay.setWillNotDraw(true);
            group.addView(overlay);
        }

        // Applies the bar styles right away, then the window configurator.
        originalState.run();
        Window window = this.getWindow();
        cutoutWindow.apply(window);
        ContentSetter.setContent(this, new ComposableLambda(299748731, true, new MainContentLambda(this, insetsHost, 0, (byte) 0)));
    }

    @Override
    public final void onDestroy() {
        // Dropped so a pending action cannot run against a destroyed activity.
        this.pendingAction = null;
        PageController insetsHost = this.insetsHost;
        if (insetsHost != null) {
            insetsHost.close();
        }

        super.onDestroy();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The pending action is retried after every permission result and every resume. Nothing
        // here clears it after it runs.
        DispatchTask3 action = this.pendingAction;
        if (action != null) {
            action.run();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        StatusRegistry.ensureInstance(this);
        StatusRegistry instance = StatusRegistry.instance;
        if (instance != null) {
            instance.refresh();
        }
        DispatchTask3 action = this.pendingAction;
        if (action != null) {
            action.run();
        }
    }

    @Override
    public final void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Negative request codes expect no result, so no resource is tracked for them.
        if (requestCode < 0) {
            super.startActivityForResult(intent, requestCode, options);
        } else {
            // Each tracked request holds a resource acquired with 300000 ms (5 minutes). Reusing a
            // request code closes the earlier resource first.
            CancellableResource previous = (CancellableResource) this.getViewModel().closeables2.put(requestCode, ScopeBlocker.acquire(300000L));
            if (previous != null) {
                previous.close();
            }

            try {
                super.startActivityForResult(intent, requestCode, options);
            } catch (RuntimeException exception) {
                // A failed launch will never deliver a result, so its resource is released before
                // rethrowing.
                this.getViewModel().releaseRequest(requestCode);
                throw exception;
            }
        }
    }

    /**
     * Per-request-code resources. As a view model they survive rotation, and all of them are
     * closed when it is cleared.
     */
    public static final class CloseableStore extends ClearableHolder {
        public final HashMap closeables2 = new HashMap<>();

        @Override
        public final void onCleared() {
            Collection values = this.closeables2.values();
            Iterator iterator = values.iterator();

            while (iterator.hasNext()) {
                ((CancellableResource) iterator.next()).close();
            }

            this.closeables2.clear();
        }

        public final void releaseRequest(int requestCode) {
            CancellableResource resource = (CancellableResource) this.closeables2.remove(requestCode);
            if (resource != null) {
                resource.close();
            }
        }
    }
}
