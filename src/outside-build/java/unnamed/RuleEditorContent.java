/*
 * Composable body that renders a TitledPanel. Its title and message text depend on the enabled
 * state, and the title also depends on whether the existing rule's int value is negative. A
 * StatefulLambda over the enabled state fills one panel slot. A RuleEditorBody fills the content
 * slot and receives every captured state, the pager controller, the proxy list and both callbacks.
 * When shouldExecute declines, the group is skipped and nothing is rebuilt.
 */
package unnamed;

import java.util.List;

public final class RuleEditorContent implements BiHandler {
    public final MutableState $enabled$delegate;

    public final MutableState $targetName$delegate;

    public final MutableState $host$delegate;

    public final MutableState $upstreamScheme$delegate;

    public final MutableState $path$delegate;

    public final MutableState $port$delegate;

    public final PageController $pagerState;

    public final Callable2 $embedLayer;

    public final ContentBuilder $monitoredDrawer;

    public final MutableState $action$delegate;

    public final Padding $existingRule;

    public final List $proxies;

    public RuleEditorContent(
            Callable2 callable2,
            ContentBuilder contentBuilder,
            MutableState mutableState,
            MutableState mutableState2,
            MutableState mutableState3,
            MutableState mutableState4,
            MutableState mutableState5,
            MutableState mutableState6,
            MutableState mutableState7,
            Padding padding,
            PageController pageController,
            List list) {
        this.$enabled$delegate = mutableState;
        this.$existingRule = padding;
        this.$proxies = list;
        this.$targetName$delegate = mutableState2;
        this.$host$delegate = mutableState3;
        this.$upstreamScheme$delegate = mutableState4;
        this.$path$delegate = mutableState5;
        this.$port$delegate = mutableState6;
        this.$pagerState = pageController;
        this.$embedLayer = callable2;
        this.$monitoredDrawer = contentBuilder;
        this.$action$delegate = mutableState7;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = (Integer) obj2;
        // The low changed bits feed shouldExecute as bit 0 and a flag that is false only when the
        // low two bits equal 2. Example: 6 gives (0, false).
        if (composer.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
            MutableState enabled$delegate = this.$enabled$delegate;
            boolean enabled = (Boolean) enabled$delegate.getValue();
            Padding existingRule = this.$existingRule;
            // When enabled, one of two titles is chosen by the sign of the existing rule's int
            // value, with a negative value picking the first. When disabled, a third title is
            // used.
            String title = enabled
                    ? (existingRule.getIntValue() < 0 ? "\u6dfb\u52a0\u89c4\u5219" : "\u7f16\u8f91\u89c4\u5219")
                    : "\u6d41\u8f6c\u89c4\u5219";

            boolean enabledState = (Boolean) enabled$delegate.getValue();
            // The message switches between two strings on the same enabled state read just above.
            String message = enabledState ? "\u9009\u62e9\u76ee\u6807\u5e94\u7528\uff0c\u586b\u5199\u57df\u540d\u6216\u534f\u8bae" : "\u6309\u57df\u540d\u6216\u534f\u8bae\u5339\u914d\u5e94\u7528";

            // Each BinderParamNames.composable call has its own fixed integer key. The two
            // trailing ints and the padding arguments are passed to render exactly as given.
            TitledPanel.render(title, null, 0L, 0L, null, 0L, message, 0L,
                    BinderParamNames.composable(624203745, new StatefulLambda(enabled$delegate, 0), composer),
                    BinderParamNames.composable(
                            -196440744,
                            new RuleEditorBody(
                                    $embedLayer,
                                    $monitoredDrawer,
                                    $targetName$delegate,
                                    $host$delegate,
                                    $upstreamScheme$delegate,
                                    $path$delegate,
                                    $port$delegate,
                                    enabled$delegate,
                                    $action$delegate,
                                    existingRule,
                                    $pagerState,
                                    $proxies),
                            composer),
                    false, 0.0F, 0.0F, 0.0F, null, composer, 905969664, 64702);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
