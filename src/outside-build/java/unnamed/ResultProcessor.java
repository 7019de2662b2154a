/*
 * Modifier2 subtype that adds a process step taking a ContinuationImpl and returning an Object.
 */
package unnamed;

public interface ResultProcessor extends Modifier2 {
    Object process(ContinuationImpl continuationImpl);
}
