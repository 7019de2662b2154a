/*
 * Serves as one function object whose behaviour depends on mode, and always returns Unit.INSTANCE.
 * Mode 0 places each measured layout with MeasurePlacement, mode 1 fills a ListBuilder with items
 * for a list of share targets and browser state, and any other mode launches a UriImportJob when a
 * Uri is given. The six fields are untyped slots that each mode casts to its own types, so the
 * constructor caller must fill them to match the chosen mode.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.util.Iterator;
import java.util.List;

public final class ContentLambda implements ValueFunction {

    public final Object state;
    public final Object payload;
    public final Object scope;
    public final Object callback;
    public final Object value;
    public final Object ordering;
    public final int mode;

    public ContentLambda(Object state, Object payload, Object scope, Object callback, Object value, Object ordering, int mode) {
        this.mode = mode;
        this.state     = state;
        this.payload    = payload;
        this.scope    = scope;
        this.callback    = callback;
        this.value    = value;
        this.ordering    = ordering;

    }

    /**
     * Fixes mode 1, with payload as the item list and the five states in the slots that mode 1
     * reads.
     */
    public ContentLambda(List payload, MutableState state, MutableState scope, MutableState callback, MutableState value, MutableState ordering) {
        this.mode = 1;
        this.state     = state;
        this.payload    = payload;
        this.scope    = scope;
        this.callback    = callback;
        this.value    = value;
        this.ordering    = ordering;

    }



    @Override
    public final Object invoke(Object o) {

        Unit unit = Unit.INSTANCE;
        Object ordering = this.ordering;
        Object value = this.value;
        Object callback = this.callback;
        Object scope = this.scope;
        Object payload = this.payload;
        Object state = this.state;

        int i;
        switch (this.mode) {
            case 0:
                // Each slot is cast to its mode 0 type; a mismatched slot throws
                // ClassCastException here.
                LayoutMeasure[] layoutMeasureArr = (LayoutMeasure[])state;
                List list = (List)payload;
                MeasureScope2 measureScope2 = (MeasureScope2)scope;
                ValueRef firstRef = (ValueRef)callback;
                ValueRef secondRef = (ValueRef)value;
                StyleHolder style = (StyleHolder)ordering;
                DrawScope2 drawScope2 = (DrawScope2)o;
                int length = layoutMeasureArr.length;
                i = 0;

                // i and i2 advance together, so array element k is placed with list.get(k); the
                // list must be at least as long as the array.
                for (int i2 = 0; i2 < length; i2++) {

                    LayoutMeasure layoutMeasure = layoutMeasureArr[i2];
                    // getClass throws NullPointerException on a null element before it is used.
                    layoutMeasure.getClass();
                    MeasurePlacement.place(drawScope2, layoutMeasure, (Measurable3) list.get(i), measureScope2.getLayoutDirection(), firstRef.value, secondRef.value, style.value);
                    i++;
                }
                break;
            case 1:
            List list2 = (List)payload;
            MutableState mutableState = (MutableState)state;
            MutableState mutableState2 = (MutableState)scope;
            MutableState mutableState3 = (MutableState)callback;
            MutableState mutableState4 = (MutableState)value;
            MutableState mutableState5 = (MutableState)ordering;
            ListBuilder builder = (ListBuilder)o;
            builder.getClass();
            ListBuilder.item(builder, ActionRunner.leadingItem);
            ListBuilder.item(builder, new ComposableLambdaImpl(897898551, true, new ComposeLambda(mutableState, mutableState2, 0)));
            // When the flag in mutableState3 is false and the text in mutableState is non-empty,
            // an extra item is added if no BrowserInfo in mutableState4's list has that name; a
            // null or empty list counts as missing. Example: text "x" with names [a, b] adds the
            // item, while names [x] does not.
            if (!((Boolean) mutableState3.getValue())) {
                String str = (String)mutableState.getValue();
                str.getClass();
                if (str.length() > 0) {
                    List list3 = (List)mutableState4.getValue();
                    boolean missing = true;
                    if (list3 != null && !list3.isEmpty()) {
                        Iterator it = list3.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            }
                            if (Equality.areEqual(((BrowserInfo) it.next()).name, (String) mutableState.getValue())) {
                                missing = false;
                                break;
                            }
                        }
                    }
                    if (missing) {
                        ListBuilder.item(builder, new ComposableLambdaImpl(1659866971, true,
                                new DragSettingsContent(mutableState, 3)));
                    }
                }
            }
            // Adds one item per entry of list2, with keys from ItemKeyLambda and content from
            // ShareTargetsContent.
            builder.items(list2.size(), new ItemKeyLambda(4, new ComposableAction(0), list2), new ItemAccessor(0, list2), new ComposableLambdaImpl(2039820996, true, new ShareTargetsContent(list2, mutableState, mutableState2, 0)));

            // The trailing item is added only when the flag is true or list2 is empty; with the
            // flag false and three entries, the method returns before it.
            if (!((Boolean) mutableState3.getValue())) {
                if (!list2.isEmpty()) {
                    return unit;
                }
            }
                ListBuilder.item(builder, new ComposableLambdaImpl(1460247698, true, new ComposeLambda(mutableState3, mutableState5, 1)));
            break;
            default:
                CoroutineScope coroutineScope = (CoroutineScope)state;
                ValueFunction valueFunction = (ValueFunction)payload;
                PageController pageController = (PageController)scope;
                Context context = (Context)callback;
                MutableState mutableState6 = (MutableState)value;
                MutableState mutableState7 = (MutableState)ordering;
                Uri uri = (Uri)o;
                // A null Uri does nothing; otherwise the import runs as a job launched in the
                // given coroutine scope.
                if (uri != null) {
                    ComponentMatcher.launch(coroutineScope, null, new UriImportJob(valueFunction, pageController, context, uri, mutableState6, mutableState7, null), 3);
            }

        }
        return unit;
    }
}
