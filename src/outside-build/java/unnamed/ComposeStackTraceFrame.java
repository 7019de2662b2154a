/*
 * Value holder for one frame of a Compose stack trace, identified by an int group key and an
 * optional offset. The constructor drops the source info it is given, so equality, hashing and
 * toString use only the key and offset, and toString prints null where source info would be.
 */
package unnamed;

public final class ComposeStackTraceFrame {
	public final int groupKey;
	public final Integer groupOffset;

	// the source info argument is not retained
	public ComposeStackTraceFrame(int groupKey, UiHelpers sourceInfo, Integer groupOffset) {
		this.groupKey = groupKey;
		this.groupOffset = groupOffset;
	}

	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ComposeStackTraceFrame)) {
			return false;
		}
		ComposeStackTraceFrame composeStackTraceFrame = (ComposeStackTraceFrame) obj;
		// Frames match on key and offset; the middle check passes two nulls where the two frames'
		// source info would go.
		if (this.groupKey != composeStackTraceFrame.groupKey || !Equality.areEqual(null, null) || !Equality.areEqual(this.groupOffset, composeStackTraceFrame.groupOffset)) {
			return false;
		}
		return true;
	}

	public final int hashCode() {
		// Source info adds a fixed 0, so key 5 with a null offset hashes to (5*31+0)*31+0 = 4805.
		int hashCode = (Integer.hashCode(this.groupKey) * 31) + 0;
		Integer groupOffset = this.groupOffset;
		return (hashCode * 31) + (groupOffset == null ? 0 : groupOffset.hashCode());
	}

	public final String toString() {
		return "ComposeStackTraceFrame(groupKey=" + this.groupKey + ", sourceInfo=" + null + ", groupOffset=" + this.groupOffset + ')';
	}
}
