/*
 * Immutable value holder that bundles an intent-based request: context, extras, optional action,
 * intent, callback key, result receiver and flags. equals, hashCode and toString each cover all
 * seven fields. action is the only field handled null-safely; the others are dereferenced
 * directly, so equals and hashCode need them non-null.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.util.Objects;

/**
 * Data holder for an intent-based request: Android context, extras bundle,
 * optional action string, intent, component key for callbacks, result receiver, and flags.
 */
public final class IntentRequest extends CommonUtils {
    public final Context context;
    public final Bundle extras;
    public final String action;
    public final Intent intent;
    public final ComponentKey callbacks;
    public final ResultReceiver resultReceiver;
    public final int flags;

    public IntentRequest(Context ctx, Bundle extras, String action, Intent intent, ComponentKey callbacks, ResultReceiver resultReceiver, int flags) {
        this.context = ctx;
        this.extras = extras;
        this.action = action;
        this.intent = intent;
        this.callbacks = callbacks;
        this.resultReceiver = resultReceiver;
        this.flags = flags;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof IntentRequest) {
            IntentRequest other = (IntentRequest) obj;
            // Compares field by field with flags first; only action goes through Objects.equals.
            return this.flags == other.flags &&
                    this.context.equals(other.context) &&
                    this.extras.equals(other.extras) &&
                    Objects.equals(this.action, other.action) &&
                    this.intent.equals(other.intent) &&
                    this.callbacks.equals(other.callbacks) &&
                    this.resultReceiver.equals(other.resultReceiver);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Uses the usual 31-multiplier fold. Start from flags*31, add each next field's hash, then
        // multiply by 31; resultReceiver's hash is added last without multiplying. The action step
        // is delegated to CommonUtils.combineStringHash. For example, flags=1 gives 31 before the
        // context hash is added.
        int result = this.flags * 31;
        int contextHash = (this.context.hashCode() + result) * 31;
        int actionHash = CommonUtils.combineStringHash((this.extras.hashCode() + contextHash) * 31, 31, this.action);
        int intentHash = (this.intent.hashCode() + actionHash) * 31;
        int callbacksHash = (this.callbacks.hashCode() + intentHash) * 31;
        return this.resultReceiver.hashCode() + callbacksHash;
    }

    @Override
    public final String toString() {
        Integer flagsValue = this.flags;
        Object[] values = new Object[]{
                this.context,
                this.extras,
                this.action,
                this.intent,
                this.callbacks,
                this.resultReceiver,
                flagsValue
        };
        String[] names;
        // The literal is never empty, so the split branch always runs and gives seven labels a
        // through g, paired with values by index.
        if ("a;b;c;d;e;f;g".length() == 0) {
            names = new String[0];
        } else {
            names = "a;b;c;d;e;f;g".split(";");
        }
        StringBuilder builder = new StringBuilder();
        builder.append(IntentRequest.class.getSimpleName()).append("[");
        // Produces IntentRequest[a=..., ..., g=flags], with ", " between pairs but none after the
        // last.
        for (int i = 0; i < names.length; i++) {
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
