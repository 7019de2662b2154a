/*
 * Key made of a session id and a SessionInfo, with value equality, a matching hash and a labeled
 * toString.
 */
package unnamed;

public final class SessionKey2 extends CommonUtils {
    public final long sessionId;
    public final SessionInfo session;

    public SessionKey2(long sessionId, SessionInfo session) {
        this.sessionId = sessionId;
        this.session = session;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (!(obj instanceof SessionKey2)) {
            return false;
        }
        SessionKey2 sessionKey2 = (SessionKey2) obj;
        // Both parts must match. session is dereferenced here, so it must be non-null.
        return this.sessionId == sessionKey2.sessionId && this.session.equals(sessionKey2.session);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Combines the two parts with a multiplier of 31. For example, sessionId 1 gives 31 plus
        // the session's hash.
        return this.session.hashCode() + (Long.hashCode(this.sessionId) * 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        Long l = this.sessionId;
        Object[] values = new Object[2];
        int i = 0;
        values[0] = l;
        values[1] = this.session;
        String[] names;
        if ("a;b".length() == 0) {
            names = new String[0];
        } else {
            // Splitting yields the names a and b, which pair by index with values. After whatever
            // appendClassName writes, this gives output such as [a=5, b=<session>], with ", "
            // between pairs but not after the last one.
            names = "a;b".split(";");
        }
        Class<SessionKey2> cls = SessionKey2.class;
        StringBuilder sb = new StringBuilder();
        Strings.appendClassName(cls, sb, "[");
        while (i < names.length) {
            sb.append(names[i]);
            sb.append("=");
            sb.append(values[i]);
            if (i != names.length - 1) {
                sb.append(", ");
            }
            i++;
        }
        sb.append("]");
        return sb.toString();
    }
}
