/*
 * Immutable nine-field analytics event with value-style equals, hashCode and toString. equals and
 * hashCode both read the same nine fields, so equal events hash alike. toString prints the fields
 * in constructor order under single-letter labels. It extends CommonUtils and uses its
 * hash-combining helpers.
 */
package unnamed;

import android.os.Bundle;

import java.util.Objects;

public final class AnalyticsEvent extends CommonUtils {
   public final String source;
   public final int level;
   public final String category;
   public final String action;
   public final long timestamp;
   public final Bundle params;
   public final String screen;
   public final byte[] payload;
   public final String sessionId;

   public AnalyticsEvent(String source, int level, String category, String action, long timestamp, Bundle params, String screen, byte[] payload, String sessionId) {
      this.source = source;
      this.level = level;
      this.category = category;
      this.action = action;
      this.timestamp = timestamp;
      this.params = params;
      this.screen = screen;
      this.payload = payload;
      this.sessionId = sessionId;
   }

   @Override
   public final boolean equals(Object obj) {
      if (obj instanceof AnalyticsEvent) {
         AnalyticsEvent other = (AnalyticsEvent)obj;
         // params and screen are called directly, so this event needs non-null values for them.
         // The other references go through Objects.equals, where two payload arrays match only if
         // they are the same array object, not merely arrays with equal contents.
         return this.level == other.level && this.timestamp == other.timestamp && Objects.equals(this.source, other.source) && Objects.equals(this.category, other.category) && Objects.equals(this.action, other.action) && this.params.equals(other.params) && this.screen.equals(other.screen) && Objects.equals(this.payload, other.payload) && Objects.equals(this.sessionId, other.sessionId);
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      // Folds level and timestamp, then source, category and action, through CommonUtils helpers
      // with multiplier 31. Each later field is added and the running sum is multiplied by 31,
      // except sessionId, which is added last.
      int hash = CommonUtils.combineStringHash(CommonUtils.combineStringHash(CommonUtils.combineStringHash(CommonUtils.combineLongHash(this.level * 31, 31, this.timestamp), 31, this.source), 31, this.category), 31, this.action);
      hash = (this.params.hashCode() + hash) * 31;
      hash = (this.screen.hashCode() + hash) * 31;
      hash = (Objects.hashCode(this.payload) + hash) * 31;
      return Objects.hashCode(this.sessionId) + hash;
   }

   @Override
   public final String toString() {
      Integer level = this.level;
      Long timestamp = this.timestamp;
      Object[] values = new Object[]{this.source, level, this.category, this.action, timestamp, this.params, this.screen, this.payload, this.sessionId};
      // Labels a to i, split on semicolons, pair with values by index, so nine labels print nine
      // fields, e.g. "a=app, b=2, ...", closed by "]".
      String[] names = "a;b;c;d;e;f;g;h;i".length() == 0 ? new String[0] : "a;b;c;d;e;f;g;h;i".split(";");
      Class<AnalyticsEvent> type = AnalyticsEvent.class;
      StringBuilder builder = new StringBuilder();
      Strings.appendClassName(type, builder, "[");
      for (int i = 0; i < names.length; ++i) {
         builder.append(names[i]);
         builder.append("=");
         builder.append(values[i]);
         if (i != names.length - 1) {
            builder.append(", ");
         }
      }

      return builder.append("]").toString();
   }
}
