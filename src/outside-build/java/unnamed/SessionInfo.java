/*
 * Summary of one session snapshot. When the snapshot's holder contains a RuleBundle, its revision
 * and rule count are used; otherwise the snapshot timestamp and a count of 0 are used.
 */
package unnamed;

public final class SessionInfo {
    public final String desc;
    public final String guid;
    public final boolean isActive;
    public final int ruleCount;
    public final long ts;

    public SessionInfo(boolean isActive, SessionSnapshot snapshot, String desc, String guid) {
        this.isActive = isActive;
        long timestamp = snapshot.timestamp;
        RuleBundle bundle = (RuleBundle)snapshot.holder.value;
        this.ts = bundle == null ? timestamp : bundle.revision;
        this.ruleCount = bundle == null ? 0 : bundle.rules.size();
        this.desc = desc;
        this.guid = guid;
    }
}
