/*
 * Value type for three longs with field-wise equality. Equal triples produce equal hash codes
 * because hashCode reads only the three fields. toString names the fields a, b and c.
 */
package unnamed;

public final class LongTriple extends CommonUtils {
    public final long m_first;
    public final long m_second;
    public final long m_third;

    public LongTriple(long j, long j2, long j3) {
        this.m_first = j;
        this.m_second = j2;
        this.m_third = j3;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LongTriple) {
            LongTriple longTriple = (LongTriple) obj;
            if (this.m_first == longTriple.m_first && this.m_second == longTriple.m_second && this.m_third == longTriple.m_third) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The first field's hash is multiplied by 31, combined with the second field through
        // combineLongHash, and then the third field's hash is added.
        return combineLongHash(Long.hashCode(this.m_first) * 31, 31, this.m_second) + Long.hashCode(this.m_third);
    }

    @Override
    public String toString() {
        Long l = this.m_first;
        Long l2 = this.m_second;
        Long l3 = this.m_third;
        Object[] values = new Object[3];
        values[0] = l;
        values[1] = l2;
        values[2] = l3;
        // The names line up with values by index. For (1, 2, 3), the loop appends "a=1, b=2, c=3"
        // after the class-name prefix and closes with "]".
        String[] strArr = "a;b;c".length() == 0 ? new String[0] : "a;b;c".split(";");
        Class<LongTriple> cls = LongTriple.class;
        StringBuilder sb = new StringBuilder();
        StringBuilderFingerprint.appendClassName(cls, sb, "[");
        for (int i = 0; i < strArr.length; i++) {
            sb.append(strArr[i]);
            sb.append("=");
            sb.append(values[i]);
            if (i != strArr.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
