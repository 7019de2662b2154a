package unnamed;

import java.util.Set;

/** The keys a host request to the bridge provider may carry, by method. */
public abstract class RequestKeys {
    /** action_target: the kind of target and the source app. */
    public static Set<String> actionTargetKeys() {
        return Set.of("kind", "source");
    }

    /** link_choice_prepare: the links, whether they came from the clipboard, and the source app. */
    public static Set<String> linkChoiceKeys() {
        return Set.of("links", "clipboard", "source");
    }
}
