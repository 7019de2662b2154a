/*
 * Callable that sends the stored Bundle and Context through BridgeConnector.sendRequest under the
 * fixed scope_recording_risk string and returns the reply.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.Callable;

public final class RecordingRiskLoader implements Callable {
   public final Context $context;
   public final Bundle $args;

   public RecordingRiskLoader(Context context, Bundle args) {
      this.$context = context;
      this.$args = args;
   }

   @Override
   public final Object call() {
      Bundle args = this.$args;
      return BridgeConnector.sendRequest(this.$context, args, "scope_recording_risk");
   }
}
