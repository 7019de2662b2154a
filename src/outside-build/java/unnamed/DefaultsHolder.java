/*
 * Adds nothing to HolderBase; it is a final subtype with no members.
 */
package unnamed;

public final class DefaultsHolder extends HolderBase {
}
