/*
 * Extends BaseJob with method c taking a Throwable and getParent.
 */
package unnamed;

public interface ai extends BaseJob {

    boolean c(Throwable throwable);

    TaskHandle getParent();
}
