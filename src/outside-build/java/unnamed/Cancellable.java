/*
 * Contract for a unit of work that has a start operation and a cancel operation.
 */
package unnamed;

public interface Cancellable {

	void start();

	void cancel();

}
