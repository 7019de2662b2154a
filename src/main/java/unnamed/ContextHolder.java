package unnamed;

import io.github.quadarex.taplusbridge.drag.DragActivity;

import java.util.function.Predicate;

/**
 * Kind 1: a direction of the drag overlay that has no action ("none") in the activity's current
 * drag config.
 */
public final class ContextHolder implements Predicate {
    public final int kind;
    public final DragActivity activity;

    public ContextHolder(int kind, DragActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public boolean test(Object direction) {
        return "none".equals(activity.config.targetFor((String) direction));
    }
}
