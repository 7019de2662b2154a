/*
 * Three outcomes an intercept can report: pass, capture or block late.
 */
package unnamed;

public enum InterceptResult {
    PASS,
    CAPTURE,
    BLOCK_LATE;

    InterceptResult() {
    }
}
