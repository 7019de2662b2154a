/*
 * Shows the settings screen and ties its life to the activity. onCreate builds a
 * SettingsController and installs the Miuix screen with it, and onDestroy closes that controller.
 * Each startActivityForResult with a non-negative request code takes a lease and stores it in a
 * ViewModel by request code. The lease is closed when the result arrives, when the launch throws,
 * when a new launch reuses the same code, or when the ViewModel is cleared. The refresh listener
 * that the screen registers runs on every resume and after every permission result.
 */
package io.github.quadarex.taplusbridge.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import unnamed.ActivityLeaseTracker;
import unnamed.CancellableResource;

public final class MainActivity extends ComponentActivity {
    /**
     * Created lazily. Read it through getViewModel, because the field is null until the first
     * call.
     */
    public CloseableStore viewModel;
    public SettingsController controller;
    public Runnable refreshListener;

    public final CloseableStore getViewModel() {
        if (viewModel == null) {
            // ViewModelProvider returns the same store for this owner across configuration
            // changes, so a lease taken before a rotation can still be released by the recreated
            // activity.
            viewModel = new ViewModelProvider(this).get(CloseableStore.class);
        }
        return this.viewModel;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
        } finally {
            // In a finally block, so the lease is released even if the super call throws.
            getViewModel().releaseRequest(requestCode);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new controller is built for each instance and closed in onDestroy.
        SettingsController controller = new SettingsController(this);
        this.controller = controller;
        MiuixSettingsScreen.install(this, controller);
    }

    /** The settings screen registers its refresh here; null clears it. */
    public final void setRefreshListener(Runnable listener) {
        this.refreshListener = listener;
    }

    @Override
    public final void onDestroy() {
        // Dropped so a refresh cannot run against a destroyed activity.
        this.refreshListener = null;
        SettingsController controller = this.controller;
        if (controller != null) {
            controller.close();
        }

        super.onDestroy();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The screen is refreshed after every permission result and every resume. Nothing here
        // clears the listener after it runs.
        Runnable action = this.refreshListener;
        if (action != null) {
            action.run();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Runnable action = this.refreshListener;
        if (action != null) {
            action.run();
        }
    }

    @Override
    public final void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // A negative request code gets no result callback, so no lease is taken because nothing
        // would release it.
        if (requestCode < 0) {
            super.startActivityForResult(intent, requestCode, options);
        } else {
            // Takes a lease of 300000 ms (5 minutes). put returns any lease still held under the
            // same code, and closing it keeps at most one lease per code.
            CancellableResource previous = (CancellableResource) this.getViewModel().closeables2.put(requestCode, ActivityLeaseTracker.acquireLease(300000L));
            if (previous != null) {
                previous.close();
            }

            try {
                super.startActivityForResult(intent, requestCode, options);
            } catch (RuntimeException exception) {
                // A launch that throws produces no result, so the lease is released here before
                // the exception is passed on.
                this.getViewModel().releaseRequest(requestCode);
                throw exception;
            }
        }
    }

    public static final class CloseableStore extends ViewModel {
        /**
         * Maps each boxed request code to its CancellableResource lease.
         */
        public final HashMap closeables2 = new HashMap<>();

        @Override
        public final void onCleared() {
            // Runs when the owning activity finishes for good, and closes every lease whose result
            // never came.
            Collection values = this.closeables2.values();
            Iterator iterator = values.iterator();

            while (iterator.hasNext()) {
                ((CancellableResource) iterator.next()).close();
            }

            this.closeables2.clear();
        }

        public final void releaseRequest(int requestCode) {
            // The lease is removed before it is closed. An unknown code, or a second result for
            // the same code, does nothing.
            CancellableResource resource = (CancellableResource) this.closeables2.remove(requestCode);
            if (resource != null) {
                resource.close();
            }
        }
    }
}
