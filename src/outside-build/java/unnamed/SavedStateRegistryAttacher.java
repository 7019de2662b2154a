/*
 * Binds a saved-state registry to its owner's lifecycle once. attach must run while the lifecycle
 * is still INITIALIZED and only warns otherwise. The first valid call runs registry.call(), adds a
 * RestoreObserver over this attacher and sets attached, so every later call only warns.
 */
package unnamed;

import android.os.Bundle;

import java.util.LinkedHashMap;

public final class SavedStateRegistryAttacher {
   public boolean attached;
   public Bundle restoredState;
   public boolean pending;
   public final SourceHolder owner;
   public final RegistryController registry;
   public final IntMap queue;
   public final LinkedHashMap components;
   public boolean enabled;

   public SavedStateRegistryAttacher(SourceHolder owner, RegistryController registry) {
      this.owner = owner;
      this.registry = registry;
      this.queue = new IntMap(10);
      this.components = new LinkedHashMap<>();
      this.enabled = true;
   }

   public final void attach() {
      Lifecycle lifecycle = this.owner.getLifecycle();
      if (lifecycle.currentState != LifecycleState.INITIALIZED) {
         Logger.warn("Restarter must be created only during owner's initialization stage");
      } else if (!this.attached) {
         this.registry.call();
         this.owner.getLifecycle().addObserver(new RestoreObserver(2, this));
         this.attached = true;
      } else {
         Logger.warn("SavedStateRegistry was already attached.");
      }
   }
}
