package unnamed;

import android.content.ComponentName;

import java.util.Objects;

/** An activity of a card thaw together with the uid of the app that owns it. */
public final class ComponentKey {
    public final ComponentName componentName;
    public final int uid;

    public ComponentKey(ComponentName componentName, int uid) {
        this.componentName = componentName;
        this.uid = uid;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ComponentKey key && uid == key.uid && componentName.equals(key.componentName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(componentName, uid);
    }
}
