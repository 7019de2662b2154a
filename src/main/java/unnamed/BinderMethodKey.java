/*
 * Value key made of a target object, an IBinder and a Method, with equals and hashCode both using
 * all three so the triple can index a hash map; toString pairs the labels a, b and c in order with
 * those fields.
 */
package unnamed;

import android.os.IBinder;

import java.lang.reflect.Method;

public final class BinderMethodKey extends CommonUtils {
    public BinderMethodKey(Object target, IBinder iBinder, Method method) {
        this.target = target;
        this.binder = iBinder;
        this.method = method;
    }

    @Override
    public final int hashCode() {
        // Folds the hashes as (t*31 + b)*31 + m, that is 961*t + 31*b + m with int wraparound;
        // t=1, b=2, m=3 gives 1026. All three fields must be non-null here and in equals.
        return (((this.target.hashCode() * 31) + this.binder.hashCode()) * 31) + this.method.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof BinderMethodKey)) {
            return false;
        }
        BinderMethodKey other = (BinderMethodKey) obj;
        if (this.target.equals(other.target) && this.binder.equals(other.binder) && this.method.equals(other.method)) {
            return true;
        }
        return false;
    }

    @Override
    public final String toString() {
        Object[] objArr = {this.target, this.binder, this.method};
        String[] split = "a;b;c".length() == 0 ? new String[0] : "a;b;c".split(";");
        StringBuilder sb = new StringBuilder();
        Strings.appendClassName(BinderMethodKey.class, sb, "[");
        for (int i = 0; i < split.length; i++) {
            sb.append(split[i]);
            sb.append("=");
            sb.append(objArr[i]);
            if (i != split.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    public final Object target;
    public final IBinder binder;
    public final Method method;
}
