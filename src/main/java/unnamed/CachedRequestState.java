/*
 * Immutable value holder for a timestamp, a list, a text, a flag, a source string and a
 * CancellableResource payload, with value-based equality, hashing and a labelled string form.
 * equals and hashCode use the same six fields, so states that are equal by equals also hash alike.
 * The payload is dereferenced directly in both methods, so they throw NullPointerException when it
 * is null; the other fields may be null because Objects helpers handle them.
 */
package unnamed;

import java.util.List;
import java.util.Objects;

public final class CachedRequestState extends CommonUtils {
   public final long timestampMillis;
   public final List items;
   public final String text;
   public final boolean enabled;
   public final String source;
   public final CancellableResource payload;

   public CachedRequestState(long timestampMillis, List items, String text, boolean enabled, String source, CancellableResource payload) {
      this.timestampMillis = timestampMillis;
      this.items = items;
      this.text = text;
      this.enabled = enabled;
      this.source = source;
      this.payload = payload;
   }

   @Override
   public final boolean equals(Object other) {
      if (other instanceof CachedRequestState) {
         CachedRequestState state = (CachedRequestState)other;
         // Any field mismatch, or an argument that is not a CachedRequestState (null included),
         // falls through to the false return below.
         if (this.enabled == state.enabled && this.timestampMillis == state.timestampMillis && Objects.equals(this.items, state.items) && Objects.equals(this.text, state.text) && Objects.equals(this.source, state.source) && this.payload.equals(state.payload)) {
            return true;
         }
      }

      return false;
   }

   @Override
   public final int hashCode() {
      // Fields are folded into the hash in the order enabled, timestamp, items, text, source and
      // payload, each step taking 31 as its multiplier argument.
      int hash = CommonUtils.combineLongHash(Boolean.hashCode(this.enabled) * 31, 31, this.timestampMillis);
      int textHash = CommonUtils.combineStringHash(CommonUtils.combineStringHash((Objects.hashCode(this.items) + hash) * 31, 31, this.text), 31, this.source);
      return this.payload.hashCode() + textHash;
   }

   @Override
   public final String toString() {
      Long timestamp = this.timestampMillis;
      Boolean enabledValue = this.enabled;
      Object[] values = new Object[6];
      int i = 0;
      values[0] = timestamp;
      values[1] = this.items;
      values[2] = this.text;
      values[3] = enabledValue;
      values[4] = this.source;
      values[5] = this.payload;
      String[] names;
      // The label literal is never empty, so this always splits into the six labels a to f, which
      // pair by index with values.
      if ("a;b;c;d;e;f".length() == 0) {
         names = new String[0];
      } else {
         names = "a;b;c;d;e;f".split(";");
      }
      Class<CachedRequestState> type = CachedRequestState.class;
      StringBuilder builder = new StringBuilder();
      builder.append(type.getSimpleName()).append("[");
      for (; i < names.length; i++) {
         builder.append(names[i]);
         builder.append("=");
         builder.append(values[i]);
         // The separator is left off after the last pair, giving output like
         // CachedRequestState[a=5, b=[], c=x, d=true, e=s, f=p].
         if (i != names.length - 1) {
            builder.append(", ");
         }
      }
      return builder.append("]").toString();
   }
}
