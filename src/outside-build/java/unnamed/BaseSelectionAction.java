/*
 * Abstract type that adds no members to NodeUtils.
 */
package unnamed;

public abstract class BaseSelectionAction extends NodeUtils {
}
