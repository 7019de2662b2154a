package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * Kind 0, posted once a generation has links (PickController.notifySegmentsChanged): shows the
 * local cards at once, before any server answer, by handing the host an empty result in the
 * generation's scope; the detail hook (RecognitionHooker kind 3) puts the cards in.
 */
public final class GenerationTask implements Runnable {
    public final PickController controller;
    public final long generation;
    public final int kind;

    public GenerationTask(PickController controller, long generation, int kind) {
        this.controller = controller;
        this.generation = generation;
        this.kind = kind;
    }

    @Override
    public void run() {
        synchronized (controller.lock) {
            if (!controller.active || controller.generation != generation) return;
        }
        Context context = controller.getHostContext();
        if (!controller.isSupportedHost(context)) return;
        try {
            controller.taskGate.scoped(generation, () -> controller.onDetailReadyMethod.invoke(null, new ArrayList<>()));
        } catch (Throwable e) {
            controller.reportFailure(e);
        }
    }
}
