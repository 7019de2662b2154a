/*
 * Holds one static LocalKey whose provider is ProviderLambda(18).
 */
package unnamed;

public abstract class MotionDefaults {
    public static final LocalKey defaultSpec;

    static {
        ProviderLambda provider = new ProviderLambda(18);
        defaultSpec = new LocalKey(provider);
    }
}
