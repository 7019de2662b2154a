package unnamed;

import java.util.ArrayList;

/**
 * Tracks in-flight items from an event stream. Kind selects which event types add or remove, and
 * hasItems mirrors whether any remain.
 */
public final class ItemsCollector implements ItemSink {
    public final int kind;
    public final ArrayList items;
    public final cx0 hasItems;

    @Override
    public final Object emit(Object obj, zn continuation) {
        z82 unit;
        switch (this.kind) {
            case 0: {
                ItemEvent event = (ItemEvent) obj;
                ArrayList arrayList = this.items;
                if (event instanceof StartEvent) {
                    arrayList.add(event);
                } else if (event instanceof EndEvent) {
                    // Removal matches by equals on the event's source. ArrayList.remove drops only
                    // the first match and ignores a source that was never added.
                    arrayList.remove(((EndEvent) event).source);
                } else if (event instanceof CancelEvent) {
                    // A cancel removes its source the same way an end does.
                    arrayList.remove(((CancelEvent) event).source);
                }
                // Republished after every event, including event types that change nothing.
                this.hasItems.setValue(Boolean.valueOf(true ^ arrayList.isEmpty()));
                unit = z82.a;
                break;
            }
            case 1: {
                ItemEvent event = (ItemEvent) obj;
                if (event instanceof PlaceholderMarker) {
                    this.items.add(event);
                } else if (event instanceof WrappedSource) {
                    this.items.remove(((WrappedSource) event).source);
                }
                this.hasItems.setValue(Boolean.valueOf(true ^ this.items.isEmpty()));
                unit = z82.a;
                break;
            }
            case 2: {
                ItemEvent event = (ItemEvent) obj;
                if (event instanceof EnterEvent) {
                    this.items.add(event);
                } else if (event instanceof ExitEvent) {
                    this.items.remove(((ExitEvent) event).source);
                }
                this.hasItems.setValue(Boolean.valueOf(true ^ this.items.isEmpty()));
                unit = z82.a;
                break;
            }
            default: {
                ItemEvent event = (ItemEvent) obj;
                if (event instanceof ContentAddEvent) {
                    this.items.add(event);
                } else if (event instanceof ContentRemoveEvent) {
                    this.items.remove(((ContentRemoveEvent) event).source);
                } else if (event instanceof ContentWrapper) {
                    this.items.remove(((ContentWrapper) event).source);
                }
                this.hasItems.setValue(Boolean.valueOf(true ^ this.items.isEmpty()));
                unit = z82.a;
                break;
            }
        }
        return unit;
    }

    public ItemsCollector(ArrayList arrayList, cx0 mutableState, int i) {
        this.kind = i;
        this.items = arrayList;
        this.hasItems = mutableState;
    }


}
