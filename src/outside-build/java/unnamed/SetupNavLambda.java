/*
 * A ContentBuilder whose invoke is chosen by kind. Kinds 0 to 4 read the argument as a Boolean
 * toggle and pass every held state, plus a NavLambda carrying the toggle, to
 * SettingsToggles.applyChange. Any other kind, such as the 5 set by the first constructor, fills
 * an ItemListScope with items for a settings route. The first constructor fills the four Object
 * slots with route inputs, and the second fills them with StateHolders, so the casts in invoke
 * succeed only when the kind matches the constructor used.
 */
package unnamed;

import android.content.Context;

public final class SetupNavLambda implements ContentBuilder {

    public final int kind;
    public final SettingsController controller;
    public final StateHolder stateFlow;
    public final StateHolder screenState;
    public final StateHolder rootState;
    public final StateHolder rootExtraState;
    public final StateHolder footerState;
    /**
     * These four slots hold either route, about state, callback and context, or four extra
     * StateHolders, depending on the constructor. A mismatched cast throws ClassCastException.
     */
    public final Object routeOrState;
    public final Object aboutOrState;
    public final Object callbackOrState;
    public final Object contextOrState;

    public SetupNavLambda(String route, AboutState aboutState, StateHolder stateFlow, RouteCallback onNavigate, SettingsController controller, Context context, StateHolder screenState, StateHolder rootState, StateHolder rootExtraState, StateHolder footerState) {
        // Fixes kind 5, which no toggle case handles, so invoke always takes the route-building
        // default branch.
        this.kind = 5;
        this.routeOrState = route;
        this.aboutOrState = aboutState;
        this.stateFlow = stateFlow;
        this.callbackOrState = onNavigate;
        this.controller = controller;
        this.contextOrState = context;
        this.screenState = screenState;
        this.rootState = rootState;
        this.rootExtraState = rootExtraState;
        this.footerState = footerState;
    }

    public SetupNavLambda(int kind, StateHolder stateFlow, StateHolder screenState, StateHolder rootState, StateHolder rootExtraState, StateHolder footerState, StateHolder routeOrState, StateHolder aboutOrState, StateHolder callbackOrState, StateHolder contextOrState, SettingsController controller) {
        this.kind = kind;
        this.controller = controller;
        this.stateFlow = stateFlow;
        this.screenState = screenState;
        this.rootState = rootState;
        this.rootExtraState = rootExtraState;
        this.footerState = footerState;
        this.routeOrState = routeOrState;
        this.aboutOrState = aboutOrState;
        this.callbackOrState = callbackOrState;
        this.contextOrState = contextOrState;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kinds 0 to 4 apply a toggle, each passing its own index to the callback.
        switch (kind) {
            // Kind 3 passes index 0, so the index does not follow the kind. Unboxing a null
            // argument throws NullPointerException.
            case 3: {
                boolean checked = (Boolean) obj;
                
        SettingsToggles.applyChange(
            controller,
            stateFlow,
            screenState, rootState, rootExtraState, footerState,
            (StateHolder) routeOrState,
            (StateHolder) aboutOrState,
            (StateHolder) callbackOrState,
            (StateHolder) contextOrState,
            new NavLambda(controller, checked, 0)
        );
                return Unit.INSTANCE;
            }

            // Kind 0 passes index 2.
            case 0: {
                boolean checked = (Boolean) obj;
                
        SettingsToggles.applyChange(
            controller,
            stateFlow,
            screenState, rootState, rootExtraState, footerState,
            (StateHolder) routeOrState,
            (StateHolder) aboutOrState,
            (StateHolder) callbackOrState,
            (StateHolder) contextOrState,
            new NavLambda(controller, checked, 2)
        );
                return Unit.INSTANCE;
            }

            // Kind 4 passes index 3.
            case 4: {
                boolean checked = (Boolean) obj;
                
        SettingsToggles.applyChange(
            controller,
            stateFlow,
            screenState, rootState, rootExtraState, footerState,
            (StateHolder) routeOrState,
            (StateHolder) aboutOrState,
            (StateHolder) callbackOrState,
            (StateHolder) contextOrState,
            new NavLambda(controller, checked, 3)
        );
                return Unit.INSTANCE;
            }

            default:
                // Builds the list items for the given route.
                String route = (String) routeOrState;
                AboutState aboutState = (AboutState) aboutOrState;
                RouteCallback onNavigate = (RouteCallback) callbackOrState;
                Context context = (Context) contextOrState;
                ((ItemListScope) obj).getClass();
                String currentRoute = (String) stateFlow.getValue();
                // A non-empty current value adds the drag settings header item first; an empty
                // string skips it. A null value would fail on length().
                if (currentRoute.length() > 0) {
                    DragSettingsContent dragSettingsContent = new DragSettingsContent(stateFlow, 13);
                    ItemListScope.emit((ItemListScope) obj, new ComposableLambdaImpl(1758029851, true, dragSettingsContent));
                }
                // For the "runtime" route the items are emitted in this order: the start item, the
                // first runtime screen, the screen content, the tabs item, one indexed tab per
                // ScopeKind, and finally either the root settings or a second runtime screen.
                if (route.equals("runtime")) {
                    ItemListScope.emit((ItemListScope) obj, ComposeUtils.runtimeStartItem);
                    RuntimeScreen runtimeScreen = new RuntimeScreen(aboutState, stateFlow, onNavigate, controller, 1);
                    ItemListScope.emit((ItemListScope) obj, new ComposableLambdaImpl(1132313927, true, runtimeScreen));
                    ScreenContentLambda screenContentLambda = new ScreenContentLambda(2, context, screenState);
                    ItemListScope.emit((ItemListScope) obj, new ComposableLambdaImpl(-1420811674, true, screenContentLambda));
                    ItemListScope.emit((ItemListScope) obj, ComposeUtils.runtimeTabsItem);
                    // The indexed item count equals the number of ScopeKind constants.
                    int size = ScopeKind.values().length;
                    RuntimeTabs runtimeTabs = new RuntimeTabs(aboutState, stateFlow, onNavigate, controller);
                    ItemListScope.emitIndexed((ItemListScope) obj, size, new ComposableLambdaImpl(115593333, true, runtimeTabs));
                    // A ROOT scope shows the root settings built from rootState and
                    // rootExtraState; any other scope gets the runtime screen variant 2.
                    if (aboutState.kind == ScopeKind.ROOT) {
                        ItemListScope.emit((ItemListScope) obj, new ComposableLambdaImpl(-426636381, true, new RootSettingsContent(controller, rootState, onNavigate, rootExtraState, 2)));
                    } else {
                        RuntimeScreen runtimeScreen2 = new RuntimeScreen(aboutState, stateFlow, onNavigate, controller, 2);
                        ItemListScope.emit((ItemListScope) obj, new ComposableLambdaImpl(1959280762, true, runtimeScreen2));
                    }
                } else {
                    // "logs" emits only the logs item. Any other route, including an empty one,
                    // gets the about sections followed by the footer item.
                    if (route.equals("logs")) {
                        ItemListScope.emit((ItemListScope) obj, ComposeUtils.logsItem);
                    } else {
                        AboutSectionLambda aboutSectionLambda = new AboutSectionLambda(aboutState, 0);
                        ItemListScope.emit((ItemListScope) obj, new ComposableLambdaImpl(2051228725, true, aboutSectionLambda));
                        AboutSectionLambda aboutSectionLambda2 = new AboutSectionLambda(aboutState, 1);
                        ItemListScope.emit((ItemListScope) obj, new ComposableLambdaImpl(-1232971490, true, aboutSectionLambda2));
                        ItemListScope.emit((ItemListScope) obj, ComposeUtils.aboutMiddleItem);
                        // The final item is driven by footerState rather than stateFlow.
                        DragSettingsContent dragSettingsContent2 = new DragSettingsContent(footerState, 14);
                        ItemListScope.emit((ItemListScope) obj, new ComposableLambdaImpl(1487968988, true, dragSettingsContent2));
                    }
                }
                return Unit.INSTANCE;

            // Kind 2 passes index 1.
            case 2: {
                boolean checked = (Boolean) obj;
                
        SettingsToggles.applyChange(
            controller,
            stateFlow,
            screenState, rootState, rootExtraState, footerState,
            (StateHolder) routeOrState,
            (StateHolder) aboutOrState,
            (StateHolder) callbackOrState,
            (StateHolder) contextOrState,
            new NavLambda(controller, checked, 1)
        );
                return Unit.INSTANCE;
            }

            // Kind 1 passes index 4.
            case 1: {
                boolean checked = (Boolean) obj;
                
        SettingsToggles.applyChange(
            controller,
            stateFlow,
            screenState, rootState, rootExtraState, footerState,
            (StateHolder) routeOrState,
            (StateHolder) aboutOrState,
            (StateHolder) callbackOrState,
            (StateHolder) contextOrState,
            new NavLambda(controller, checked, 4)
        );
                return Unit.INSTANCE;
            }
        }
    }
}
