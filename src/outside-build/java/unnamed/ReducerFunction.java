/*
 * Two-argument function whose behaviour is chosen by kind. Kind 0 compares focus states by
 * traversal index and kind 1 builds axis values from layout data. Kinds 2 and 3 fold or select
 * AbstractLayoutHost elements, kind 4 appends a host to a recorder and kind 5 formats a pair. Any
 * other kind passes the first argument to a shared key handler.
 */
package unnamed;

import android.os.Trace;

public final class ReducerFunction implements Function2 {
    public final int kind;

    public ReducerFunction(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                FocusState focusState = (FocusState) obj;
                FocusState focusState2 = (FocusState) obj2;
                SelectionManager selectionManagerImpl = focusState.node.config;
                FocusKey focusKey = FocusKeys.traversalIndex;
                Object g = selectionManagerImpl.getOrNull(focusKey);
                // A missing traversal index counts as 0, so an unset node ties with one set to 0
                // and sorts before one set to 1.5.
                if (g == null) {
                    g = Float.valueOf(0.0f);
                }
                float floatValue = ((Number) g).floatValue();
                Object g2 = focusState2.node.config.getOrNull(focusKey);
                if (g2 == null) {
                    g2 = Float.valueOf(0.0f);
                }
                return Float.compare(floatValue, ((Number) g2).floatValue());
            case 1:
                LayoutData layoutData = (LayoutData) obj2;
                // The boolean is true only when the orientation state currently holds Vertical.
                return AxisValues.of(layoutData.source.read(), ((Orientation) layoutData.orientation.getValue()) == Orientation.Vertical);
            case 2:
                if (obj2 instanceof AbstractLayoutHost) {
                    // A non-Integer accumulator is treated as 1. With a host element, null gives 2
                    // and 2 gives 3, but 0 returns the host itself. A non-host element returns the
                    // accumulator unchanged.
                    Integer count = obj instanceof Integer ? (Integer) obj : null;
                    int intValue = count != null ? count : 1;
                    if (intValue == 0) {
                        obj = obj2;
                    } else {
                        obj = intValue + 1;
                    }
                }
                return obj;
            case 3:
                if ((obj2 instanceof AbstractLayoutHost)) {
                    return (AbstractLayoutHost) obj2;
                }
                return null;
            case 4:
                // Unit goes into values and the host into elements at the current index, which
                // then moves forward; both arrays need a free slot at that index. Non-host entries
                // leave the recorder untouched.
                SectionRecorder metadata = (SectionRecorder) obj;
                CoroutineElement entry = (CoroutineElement) obj2;
                if (entry instanceof AbstractLayoutHost) {
                    AbstractLayoutHost host = (AbstractLayoutHost) entry;
                    ExecutionContext context = metadata.context;
                    Trace.beginSection(null);
                    Object[] locals = metadata.values;
                    int index = metadata.index;
                    locals[index] = Unit.INSTANCE;
                    AbstractLayoutHost[] hosts = metadata.elements;
                    metadata.index = index + 1;
                    hosts[index] = host;
                }
                return metadata;
            case 5:
                PackageGroup metadata2 = (PackageGroup) obj2;
                // For example, first "a" and second "b" give "a:b".
                return metadata2.first + ":" + metadata2.second;
            default:
                // The second argument is cast to Unit and otherwise ignored.
                KeyHandler listener = ComposeKeys.HANDLER;
                Unit unit = (Unit) obj2;
                listener.invoke(obj);
                return Unit.INSTANCE;
        }
    }
}
