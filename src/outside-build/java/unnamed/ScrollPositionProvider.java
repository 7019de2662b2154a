/*
 * Callable that reports a page number for a PageState, with kind choosing the rule. Kind 0 gives
 * the pending page while the scroll flag is set and the settled page otherwise. Kind 1 works out a
 * target page and passes it through coercePage. Any other kind asks the state for its fallback
 * page.
 */
package unnamed;

public final class ScrollPositionProvider implements Callable2 {
    public final PageState state;
    public final int kind;

    public ScrollPositionProvider(PageState pageState, int kind) {
        this.kind = kind;
        this.state = pageState;
    }

    @Override // unnamed.Callable2
    public final Object call() {
        int kind = this.kind;
        PageState state = this.state;
        int page;
        switch (kind) {
            case 0:
                // Kind 0 returns the raw page without coercion.
                return state.scrollFlag.isSet() ? state.pendingPage.get() : state.position.page.get();
            case 1: {
                Padding requested = state.requestedPage;
                boolean active = state.scrollFlag.isSet();
                PaintState position = state.position;
                int target;
                if (!active) {
                    target = position.page.get();
                } else if (requested.get() != -1) {
                    target = requested.get();
                } else {
                    float abs = Math.abs(position.fraction.get());
                    Modifier2 converter = state.converter;
                    SnapConfig snapConfig = SnapDefaults.DEFAULT;
                    // Past the threshold the target moves by one page in the current direction.
                    if (abs >= Math.abs(Math.min(converter.toPixels(56.0F), state.pageExtent() / 2.0F) / state.pageExtent())) {
                        boolean forward = (Boolean) state.movingForward.getValue();
                        int base = state.basePage;
                        // Moving forward gives basePage + 1, while moving backward stays at
                        // basePage itself rather than basePage - 1.
                        target = forward ? base + 1 : base;
                    } else {
                        target = position.page.get();
                    }
                }
                page = state.coercePage(target);
                break;
            }
            default:
                page = state.fallbackPage();
                break;
        }
        return page;
    }
}
