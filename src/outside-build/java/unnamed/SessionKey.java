/*
 * Value key for a session, made of the owning snapshot state, a name, start and end times, and
 * first and last offsets. equals, hashCode and toString each cover all six fields, and owner and
 * name are handled null-safely.
 */
package unnamed;

import java.util.Objects;

public final class SessionKey extends CommonUtils {
    public final SnapshotState owner;

    public final String name;
    public final long startTime;
    public final long endTime;
    public final long firstOffset;
    public final long lastOffset;

    public SessionKey(SnapshotState snapshotState, String name, long startTime, long endTime, long firstOffset, long lastOffset) {
        this.owner = snapshotState;
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
        this.firstOffset = firstOffset;
        this.lastOffset = lastOffset;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof SessionKey) {
            SessionKey sessionKey = (SessionKey) obj;
            // The four longs are compared first, before the null-safe owner and name checks.
            return this.startTime == sessionKey.startTime &&
                    this.endTime == sessionKey.endTime &&
                    this.firstOffset == sessionKey.firstOffset &&
                    this.lastOffset == sessionKey.lastOffset &&
                    Objects.equals(this.owner, sessionKey.owner) &&
                    Objects.equals(this.name, sessionKey.name);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Starts from startTime's hash times 31 and folds in endTime, firstOffset and lastOffset
        // through CommonUtils.combineLongHash, each with multiplier 31.
        int offsetsHash = CommonUtils.combineLongHash(
                CommonUtils.combineLongHash(
                        CommonUtils.combineLongHash(Long.hashCode(this.startTime) * 31, 31, this.endTime),
                        31, this.firstOffset),
                31, this.lastOffset);
        int ownerHash = (Objects.hashCode(this.owner) + offsetsHash) * 31;
        // Owner and name are added in the same add-then-multiply way; a null contributes 0 through
        // Objects.hashCode.
        return Objects.hashCode(this.name) + ownerHash;
    }

    @Override
    public final String toString() {
        Object[] values = new Object[]{
                this.owner,
                this.name,
                Long.valueOf(this.startTime),
                Long.valueOf(this.endTime),
                Long.valueOf(this.firstOffset),
                Long.valueOf(this.lastOffset)
        };
        String[] names;
        // The literal is never empty, so the labels are always a through f, paired by index with
        // the six values.
        if ("a;b;c;d;e;f".length() == 0) {
            names = new String[0];
        } else {
            names = "a;b;c;d;e;f".split(";");
        }
        StringBuilder builder = new StringBuilder();
        // The class-name prefix comes from Strings.appendClassName, followed by a=owner through
        // f=lastOffset and a closing bracket.
        Strings.appendClassName(SessionKey.class, builder, "[");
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
