/*
 * Exposes DefaultProvider.INSTANCE as DEFAULT; interface fields are implicitly public static
 * final.
 */
package unnamed;

public interface Defaults4
{
    DefaultProvider DEFAULT = DefaultProvider.INSTANCE;
}
