/*
 * A ValueSource that can also supply an Orientation through provide().
 */
package unnamed;

public interface ProviderSource extends ValueSource {
	Orientation provide();
}
