/*
 * Adds no behavior; both constructors pass straight to PositionSetter.
 */
package unnamed;

public class DefaultScopeReceiver extends PositionSetter {
    public DefaultScopeReceiver() {
        super();
    }
    public DefaultScopeReceiver(InsetsCompat validState) {
        super(validState);
    }
}
