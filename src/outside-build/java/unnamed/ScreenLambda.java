/*
 * Bundles four unrelated render bodies behind one ContentBuilder, chosen by kind: a drawn shape
 * node, the about page items, a Uri import launcher and a paged row list. The seven constructor
 * objects are stored untyped and recast differently by each kind, so their field names do not fit
 * every use. Passing the wrong object for the chosen kind fails with ClassCastException in render.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.util.List;

public final class ScreenLambda implements ContentBuilder {
    public final int kind;
    public final Object it;
    public final Object modifier;
    public final Object onTestPickerChange;
    public final Object onUseActiveFloat;
    public final Object onUseActiveInt;
    public final Object onUseRecentFloat;
    public final Object onUseRecentInt;

    /**
     * Parameters four and five arrive as onUseActiveInt then onUseActiveFloat, the reverse of the
     * field order; each is assigned to its field by name.
     */
    public ScreenLambda(final Object it, final Object modifier, final Object onTestPickerChange, final Object onUseActiveInt, final Object onUseActiveFloat, final Object onUseRecentInt, final Object onUseRecentFloat, final int kind) {
        this.kind = kind;
        this.it = it;
        this.modifier = modifier;
        this.onTestPickerChange = onTestPickerChange;
        this.onUseActiveInt = onUseActiveInt;
        this.onUseActiveFloat = onUseActiveFloat;
        this.onUseRecentInt = onUseRecentInt;
        this.onUseRecentFloat = onUseRecentFloat;
    }

    @Override
    public final Object render(final Object o) {

        final int kind = this.kind;

        final Unit instance = Unit.INSTANCE;

        final Object onUseRecentFloat = this.onUseRecentFloat;
        final Object onUseRecentInt = this.onUseRecentInt;
        final Object onUseActiveFloat = this.onUseActiveFloat;
        final Object onUseActiveInt = this.onUseActiveInt;
        final Object onTestPickerChange = this.onTestPickerChange;
        final Object modifier = this.modifier;
        final Object o2 = this.it;


        switch (kind) {

            case 0: {

                final State state1 = (State) o2;
                final State state2 = (State) modifier;
                final State state3 = (State) onTestPickerChange;
                final State state4 = (State) onUseActiveInt;
                final State state5 = (State) onUseActiveFloat;
                final State state6 = (State) onUseRecentInt;
                final Image image = (Image) onUseRecentFloat;

                // The render argument must be a non-null DensityNode, because getClass throws on
                // null.
                final DensityNode dp = (DensityNode) o;
                dp.getClass();

                // The packed size holds the width in the high 32 bits and the height in the low 32 bits.
                float n = Float.intBitsToFloat((int) (dp.densityProvider.packedSize() >> 32)) * 0.09f;
                // n2 and n3 are the center of the size, and n is 9 percent of the width.
                float n2 = Float.intBitsToFloat((int) (dp.densityProvider.packedSize() >> 32)) / 2.0f;
                float n3 = Float.intBitsToFloat((int) (dp.densityProvider.packedSize() & 0xFFFFFFFFL)) / 2.0f;

                // Each point is the center moved by fixed fractions of width and height. It is
                // repacked with x in the high bits and y masked to the low 32, so a negative y bit
                // pattern cannot overwrite x. For a 460 by 460 size the center is (230, 230), the
                // three points are (100, 188), (206, 298) and (358, 102), and n is 41.4.
                long n4 = (long) Float.floatToRawIntBits(n2 + Float.intBitsToFloat((int) (dp.densityProvider.packedSize() >> 32)) * -0.2826087f) << 32 | (long) Float.floatToRawIntBits(n3 + Float.intBitsToFloat((int) (dp.densityProvider.packedSize() & 0xFFFFFFFFL)) * -0.09130436f) & 0xFFFFFFFFL;
                long n5 = (long) Float.floatToRawIntBits(n2 + Float.intBitsToFloat((int) (dp.densityProvider.packedSize() >> 32)) * -0.052173905f) << 32 | (long) Float.floatToRawIntBits(n3 + Float.intBitsToFloat((int) (dp.densityProvider.packedSize() & 0xFFFFFFFFL)) * 0.14782608f) & 0xFFFFFFFFL;
                long n6 = (long) Float.floatToRawIntBits(n2 + Float.intBitsToFloat((int) (dp.densityProvider.packedSize() >> 32)) * 0.27826086f) << 32 | (long) Float.floatToRawIntBits(n3 + Float.intBitsToFloat((int) (dp.densityProvider.packedSize() & 0xFFFFFFFFL)) * -0.2782609f) & 0xFFFFFFFFL;

                Gradient gradient = new Gradient(n4, n5, n6, n2, n3, n);
                // n goes both to the gradient and in as the first border value, so both scale with
                // the width.
                BorderStyle borderStyle = new BorderStyle(n, 10.0f, 1, 1, 16);

                ShapeSpec shapeSpec = new ShapeSpec(state1, state2, state3, state4, state5, state6, image, gradient, borderStyle, 0);

                // The six states, the image, the gradient and the border go into one ShapeSpec,
                // which is drawn through a single DrawCommand node.
                return dp.createNode(new DrawCommand(shapeSpec, 0));
            }

            case 1: {
                final AboutState aboutState = (AboutState) o2;
                final MutableState mediaLatestVer = (MutableState) modifier;
                final Callable2 navigate = (Callable2) onTestPickerChange;
                final PageController page = (PageController) onUseActiveInt;
                final String hookScan = (String) onUseActiveFloat;
                final SourceScope repoUrl = (SourceScope) onUseRecentInt;
                final MutableState localContext = (MutableState) onUseRecentFloat;
                // Items are added in a fixed order: status, a section spacer, source, state, an
                // optional drag-settings item and an end spacer. Each RestartableContent carries
                // its own constant key.
                final LayoutScope layoutScope = (LayoutScope) o;

                layoutScope.getClass();

                AboutStatusItem statusItem = new AboutStatusItem(aboutState, mediaLatestVer, navigate, page, 0);
                LayoutScope.addItem(layoutScope, new RestartableContent(1761590194, true, statusItem));

                LayoutScope.addItem(layoutScope, ComposeUtils.sectionSpacer);

                AboutSourceItem sourceItem = new AboutSourceItem(aboutState, hookScan, repoUrl, 0);
                LayoutScope.addItem(layoutScope, new RestartableContent(-1712389766, true, sourceItem));

                AboutStateItem stateItem = new AboutStateItem(aboutState, localContext, 0);
                LayoutScope.addItem(layoutScope, new RestartableContent(-841568167, true, stateItem));

                // The extra item appears only for a non-empty string. The state must hold a
                // non-null String, or the cast or the length call fails.
                if (((String) mediaLatestVer.getValue()).length() > 0) {
                    DragSettingsContent drag = new DragSettingsContent(mediaLatestVer, 12);
                    LayoutScope.addItem(layoutScope, new RestartableContent(-437026825, true, drag));
                }

                LayoutScope.addItem(layoutScope, ComposeUtils.endSpacer);

                return instance;
            }

            case 2: {
                final CoroutineScope scope = (CoroutineScope) o2;
                final Callable2 navigate = (Callable2) modifier;
                final ContentBuilder content = (ContentBuilder) onTestPickerChange;
                final PageController page = (PageController) onUseActiveInt;
                final Context context = (Context) onUseActiveFloat;
                final MutableState message = (MutableState) onUseRecentInt;
                final MutableState busy = (MutableState) onUseRecentFloat;
                final Uri actualImageUrl = (Uri) o;

                // A null Uri means nothing was delivered, so no task is launched. Otherwise the
                // import runs on the given scope with the navigation, page, context and both
                // states.
                if (actualImageUrl != null) {

                    UriImportTask importTask = new UriImportTask(navigate, content, page, context, actualImageUrl, message, busy, null);
                    ComponentMatcher.launchTask(scope, null, importTask, 3);
                }

                return instance;
            }

            default: {
                final List displayRows = (List) o2;
                final MutableState page = (MutableState) modifier;
                final MutableState cancelled = (MutableState) onTestPickerChange;
                final MutableState progress = (MutableState) onUseActiveInt;
                final MutableState status = (MutableState) onUseActiveFloat;
                final MutableState message = (MutableState) onUseRecentInt;
                final MutableState busy = (MutableState) onUseRecentFloat;

                final LayoutScope layoutScope = (LayoutScope) o;
                layoutScope.getClass();

                FrameScheduler keyFactory = new FrameScheduler(5);
                KeyProvider keys = new KeyProvider(18, keyFactory, displayRows);
                ItemAccessor item = new ItemAccessor(12, displayRows);
                StateHolder state = new StateHolder(displayRows, page, cancelled, progress, status);

                // One item is added per row. Keys and item lookups come from KeyProvider and
                // ItemAccessor, both reading displayRows, and every row is drawn by the same
                // StateHolder content.
                layoutScope.addItems(displayRows.size(), keys, item, new RestartableContent(2039820996, true, state));

                // A trailing message item is added when the message flag is true or there are no
                // rows, so an empty list still shows it. The flag must be a non-null Boolean for
                // the unboxing to succeed.
                if ((boolean) message.getValue() || displayRows.isEmpty()) {

                    ComposeLambda composeLambda = new ComposeLambda(message, busy, 4);
                    LayoutScope.addItem(layoutScope, new RestartableContent(1441356713, true, composeLambda));
                }

                return instance;
            }
        }
    }
}
