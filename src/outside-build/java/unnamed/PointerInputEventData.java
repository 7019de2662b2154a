/*
 * Record of one pointer's state at an input event, with thirteen final fields set at construction.
 * equals, hashCode and toString each cover every field in the same order. Long position, delta and
 * offset fields go through MathUtils helpers, the id through BridgeUtils and the type through
 * PointerTypeNames.
 */
package unnamed;

import java.util.ArrayList;

public final class PointerInputEventData {

    public final long id;
    public final long uptime;
    public final long positionOnScreen;
    public final long position;
    public final boolean down;
    public final float pressure;
    public final int type;
    public final boolean activeHover;
    /**
     * Stored as passed, not copied, so later changes to this list change equality and hashing.
     */
    public final ArrayList historical;
    public final long scrollDelta;
    public final float scaleGestureFactor;
    public final long panGestureOffset;
    public final long originalEventPosition;

    public PointerInputEventData(long id, long uptime, long positionOnScreen, long position, boolean down, float pressure, int type, boolean activeHover, ArrayList historical, long scrollDelta,
            float scaleGestureFactor, long panGestureOffset, long originalEventPosition) {
        this.id = id;
        this.uptime = uptime;
        this.positionOnScreen = positionOnScreen;
        this.position = position;
        this.down = down;
        this.pressure = pressure;
        this.type = type;
        this.activeHover = activeHover;
        this.historical = historical;
        this.scrollDelta = scrollDelta;
        this.scaleGestureFactor = scaleGestureFactor;
        this.panGestureOffset = panGestureOffset;
        this.originalEventPosition = originalEventPosition;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PointerInputEventData)) {
            return false;
        }
        PointerInputEventData other = (PointerInputEventData) obj;
        // Fields are compared in order and the first mismatch ends the check. Float.compare treats
        // NaN as equal to NaN and 0.0f as different from -0.0f, unlike ==. historical is compared
        // element by element with ArrayList.equals, not by reference.
        if (!BridgeUtils.areSameId(id, other.id) || uptime != other.uptime || !MathUtils.areEqual(positionOnScreen, other.positionOnScreen) || !MathUtils.areEqual(position, other.position) || down != other.down || Float.compare(pressure, other.pressure) != 0 || type != other.type || activeHover != other.activeHover || !historical.equals(other.historical) || !MathUtils.areEqual(scrollDelta, other.scrollDelta) || Float.compare(scaleGestureFactor, other.scaleGestureFactor) != 0 || !MathUtils.areEqual(panGestureOffset, other.panGestureOffset) || !MathUtils.areEqual(originalEventPosition, other.originalEventPosition)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // Each step folds in the next field with 31 and the running hash, in the same field order
        // as equals, so equal objects hash alike. Two steps are written out by hand: the extra "*
        // 31" before uptime, and historical's hash added and multiplied before scrollDelta. The
        // last field is added without a final multiply.
        int hash = Long.hashCode(id);
        hash = CommonUtils.combineLongHash(hash * 31, 31, uptime);
        hash = CommonUtils.combineLongHash(hash, 31, positionOnScreen);
        hash = CommonUtils.combineLongHash(hash, 31, position);
        hash = CommonUtils.combineBooleanHash(hash, 31, down);
        hash = Strings.combineFloatHash(pressure, hash, 31);
        hash = CommonUtils.combineIntHash(type, hash, 31);
        hash = CommonUtils.combineBooleanHash(hash, 31, activeHover);
        hash = CommonUtils.combineLongHash((historical.hashCode() + hash) * 31, 31, scrollDelta);
        hash = Strings.combineFloatHash(scaleGestureFactor, hash, 31);
        hash = CommonUtils.combineLongHash(hash, 31, panGestureOffset);
        return Long.hashCode(originalEventPosition) + hash;
    }

    @Override
    public final String toString() {
        // id, type and the long position, delta and offset fields are written through helper
        // formatters rather than as raw numbers.
        return "PointerInputEventData(id=" + BridgeUtils.pointerIdToString(id) + ", uptime=" + uptime + ", positionOnScreen=" + MathUtils.toStringLong(positionOnScreen) + ", position=" + MathUtils.toStringLong(position) + ", down=" + down + ", pressure=" + pressure + ", type=" + PointerTypeNames.nameOf(type) + ", activeHover=" + activeHover + ", historical=" + historical + ", scrollDelta=" + MathUtils.toStringLong(scrollDelta) + ", scaleGestureFactor=" + scaleGestureFactor + ", panGestureOffset=" + MathUtils.toStringLong(panGestureOffset) + ", originalEventPosition=" + MathUtils.toStringLong(originalEventPosition) + ")";
    }
}
