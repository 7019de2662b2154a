/*
 * Adds to nr a default i() that returns o00.a.
 */
package unnamed;

public interface ScopeProvider extends nr {
    default eq i() {
        return o00.a;
    }
}
