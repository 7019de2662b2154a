/*
 * Abstract event handler bound to at most one ContentBuilder; detachFromTarget unregisters it from
 * the current target and does nothing when no target is set.
 */
package unnamed;

public abstract class ObserverBinding {
    public ContentBuilder target;

    public abstract void handleEvent(DrawUtil contentBuilder);

    public ContentBuilder getTarget() {
        return this.target;
    }

    public void setTarget(Transform contentBuilder) {
        this.target = contentBuilder;
    }

    public final void detachFromTarget() {
        ContentBuilder target = getTarget();
        if (target != null) {
            target.unregister(this);
        }
    }
}
