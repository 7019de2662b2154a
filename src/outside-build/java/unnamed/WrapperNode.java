/*
 * Modifier element around an EventChannel. d creates a ChannelNode for the channel, and f pushes
 * the current channel into an existing ChannelNode. Equality compares the channels with zg0.j, and
 * hashing uses the channel's hash.
 */
package unnamed;

final class WrapperNode extends vu0 {
    public final EventChannel state;

    public WrapperNode(EventChannel eventChannel) {
        this.state = eventChannel;
    }

    public final ModifierNode2 d() {
        return new ChannelNode(this.state, 1, null);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WrapperNode)) {
            return false;
        }
        return zg0.j(this.state, ((WrapperNode) obj).state);
    }

    /**
     * The node must be a ChannelNode, which is the type d creates.
     */
    public final void f(ModifierNode2 node) {
        ((ChannelNode) node).updateChannel(this.state);
    }

    public final int hashCode() {
        EventChannel eventChannel = this.state;
        // A null channel hashes to 0.
        if (eventChannel != null) {
            return eventChannel.hashCode();
        }
        return 0;
    }
}
