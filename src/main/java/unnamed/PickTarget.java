package unnamed;

/** A pick the host service is handed: the service (host) and the catcher result (argument). */
public final class PickTarget {
    public final Object host;
    public final Object argument;

    public PickTarget(Object host, Object argument) {
        this.host = host;
        this.argument = argument;
    }
}
