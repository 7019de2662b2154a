/*
 * Reads holder.p() and casts it to jv0 for tag 0 or to d62 for any other tag, turning a kh result
 * into null first. Any non-kh value of a different type throws ClassCastException.
 */
package unnamed;

public final class ValueGetter implements e50 {

    public final int tag;
    public final eh holder;

    public ValueGetter(eh holder, int tag) {
        this.tag = tag;
        this.holder = holder;
    }

    @Override
    public final Object a() {
        switch (this.tag) {
            case 0:
                Object value = this.holder.p();
                if (value instanceof kh) {
                    value = null;
                }
                return (jv0) value;
            default:
                Object otherValue = this.holder.p();
                if (otherValue instanceof kh) {
                    otherValue = null;
                }
                return (d62) otherValue;
        }
    }
}
