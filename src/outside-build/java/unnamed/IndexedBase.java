/*
 * Ignores its constructor argument and always passes 0 to ParamBase.
 */
package unnamed;

public final class IndexedBase extends ParamBase {
    public IndexedBase(Object obj) {
        super(0);
    }
}
