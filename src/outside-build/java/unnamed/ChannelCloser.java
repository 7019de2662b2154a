package unnamed;

public final class ChannelCloser implements Request {
    public final Handler2 source;
    public final pf channel;

    public ChannelCloser(Handler2 handler2) {
        this.source = handler2;
        this.channel = BinderParamNames.c(0, 7, null);
    }

    @Override
    public final void close() {
        // close() only calls channel.r with z82.a.
        channel.r(z82.a);
    }
}
