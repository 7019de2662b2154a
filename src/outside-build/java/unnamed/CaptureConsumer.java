/*
 * Consumer with two behaviours, fixed by the constructor that built it. Variant 0 is fed candidate
 * children one at a time and adds a validated surface for each shown child to a shared list. It
 * records the first reflective or runtime failure in one-element arrays owned by the caller
 * instead of throwing. Variant 1 receives a String id and passes it to the callback only while its
 * owner is still current. Before that, it clears the coordinator's pending record if the record
 * refers to the same target and config.
 */
package unnamed;

import java.util.ArrayList;
import java.util.function.Consumer;

public final class CaptureConsumer implements Consumer {
    public final int variant;
    public final Object primary;
    public final Object secondary;
    public final CaptureTarget target;
    public final Object tertiary;
    public final Object sink;

    public CaptureConsumer(Utils utils, CaptureTarget target, ReflectiveOperationException[] childError, RuntimeException[] runtimeError, ArrayList popups) {
        this.variant = 0;
        this.primary = utils;
        this.target = target;
        this.secondary = childError;
        this.tertiary = runtimeError;
        this.sink = popups;
    }

    public CaptureConsumer(CaptureCoordinator coordinator, CaptureOwner owner, CaptureTarget target, CaptureConfig config, ResultConsumer callback) {
        this.variant = 1;
        this.primary = coordinator;
        this.secondary = owner;
        this.target = target;
        this.tertiary = config;
        this.sink = callback;
    }

    @Override
    public final void accept(Object arg) {
        switch (this.variant) {
            case 0: {
                Utils utils = (Utils) this.primary;
                CaptureTarget target = this.target;
                ReflectiveOperationException[] childError = (ReflectiveOperationException[]) this.secondary;
                RuntimeException[] runtimeError = (RuntimeException[]) this.tertiary;
                ArrayList popups = (ArrayList) this.sink;
                // Skips the target's own first object. Once either error slot is filled, every
                // later child is ignored, so the caller sees only the first failure.
                if (arg != target.first && childError[0] == null && runtimeError[0] == null) {
                    try {
                        if (Boolean.TRUE.equals(utils.isShownMethod.invoke(arg, (Object[]) null))) {
                            try {
                                // A failing root capture is swallowed only when canIgnoreFailure
                                // approves. Otherwise the exception is rethrown into the outer
                                // catch and stored in runtimeError.
                                utils.captureRoot(target, arg);
                            } catch (RuntimeException e) {
                                if (!utils.canIgnoreFailure(target, arg)) {
                                    throw e;
                                }
                            }
                            Object surface = utils.surfaceMethod.invoke(arg, (Object[]) null);
                            if (!utils.surfaceValidator.isValid(surface)) {
                                // Both IllegalStateExceptions here are RuntimeExceptions, so they
                                // are also caught below and stored instead of escaping accept.
                                throw new IllegalStateException("capture_surface");
                            }
                            // With 32 surfaces already stored, the next shown child fails with
                            // capture_popup_limit, so the list never exceeds 32 entries.
                            if (popups.size() >= 32) {
                                throw new IllegalStateException("capture_popup_limit");
                            }
                            popups.add(surface);
                        }
                    } catch (ReflectiveOperationException e) {
                        // An InvocationTargetException from a failing invoke is a
                        // ReflectiveOperationException and is stored here.
                        childError[0] = e;
                    } catch (RuntimeException e) {
                        runtimeError[0] = e;
                    }
                }
                return;
            }
            default: {
                CaptureCoordinator coordinator = (CaptureCoordinator) this.primary;
                CaptureOwner owner = (CaptureOwner) this.secondary;
                CaptureTarget target = this.target;
                CaptureConfig config = (CaptureConfig) this.tertiary;
                ResultConsumer callback = (ResultConsumer) this.sink;
                String id = (String) arg;
                // When the owner is no longer current, the id is dropped and the callback never
                // runs.
                if (coordinator.isOwnerCurrent(owner)) {
                    PendingCapture pendingPanel = coordinator.linkRecord;
                    // The target is compared by reference but the config by configHash equality,
                    // so a separately built config with an equal hash still matches. The record is
                    // cleared before the callback runs.
                    if (pendingPanel != null
                            && pendingPanel.target == target
                            && pendingPanel.config.configHash.equals(config.configHash)) {
                        coordinator.linkRecord = null;
                    }
                    callback.accept(id);
                }
                return;
            }
        }
    }
}
