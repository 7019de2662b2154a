/*
 * Renders one list item for Compose, taking the item's data from targets by index. Kind 0 reads
 * targets as BrowserInfo entries and draws a browser item, marked selected when firstState holds
 * its package name. Any other kind reads them as ShareTarget entries and draws a drag share
 * target. Both paths fill in change bits for the bounds and the index, and skip the item when
 * shouldExecute declines. Otherwise each path opens a replaceable group, remembers callbacks keyed
 * on their inputs, renders, and closes the group.
 */
package unnamed;

import java.util.List;

/**
 * Composable item content.
 * kind=0: browser items
 * other kinds: share targets
 */
public final class ShareTargetsContent implements Function4 {
    public final int kind;
    public final List targets;
    public final MutableState firstState;
    public final MutableState secondState;

    public ShareTargetsContent(List targets, MutableState firstState, MutableState secondState, int kind) {
        this.kind = kind;
        this.targets = targets;
        this.firstState = firstState;
        this.secondState = secondState;
    }

    @Override
    public final Object invoke3(Object paramObj, Object indexObj, Object composerObj, Object flagsObj) {
        Object empty = ComposerDefaults.EMPTY;
        int i;
        if (this.kind != 0) {
            InsetBounds bounds = (InsetBounds) paramObj;
            int targetIndex = ((Number) indexObj).intValue();
            Composer composer = (Composer) composerObj;
            int flags = ((Number) flagsObj).intValue();
            // If the caller left the bounds bits (mask 6) unset, they are set here: 4 when bounds
            // changed, 2 when not. Mask 48 for the index works the same way with 32 or 16.
            if ((flags & 6) == 0) {
                i = flags | (composer.changed(bounds) ? 4 : 2);
            } else {
                i = flags;
            }
            if ((flags & 48) == 0) {
                i |= (composer.changed(targetIndex) ? 32 : 16);
            }
            // (i & 147) equals 146 only when bits 2, 16 and 128 are set and bit 1 is clear. For
            // example, i = 18 gives 18, not 146, so the second argument is true.
            boolean skip = (i & 147) != 146;
            if (composer.shouldExecute(i & 1, skip)) {
                // Get target info and render drag target
                ShareTarget target = (ShareTarget) targets.get(targetIndex);
                composer.startReplaceableGroup(1335848859);

                // Build modifier chain: testTag + remembered callback
                ChainableModifier callback = ComposeUtils.testTag(
                        IdentityModifier.INSTANCE,
                        "drag.share.target." + target.packageName
                );
                // The no-op callback is stored once, when the slot still holds the EMPTY marker.
                Object rememberedCallback = composer.rememberedValue();
                if (rememberedCallback == empty) {
                    rememberedCallback = Callbacks.NO_OP;
                    composer.updateRememberedValue(rememberedCallback);
                }
                ChainableModifier modifier = ModifierExt.composed(
                        callback,
                        (ContentBuilder) rememberedCallback
                );

                // Non-short-circuit | makes all three change checks run every time instead of
                // stopping at the first true.
                boolean changed = composer.changed(this.firstState)
                        | composer.changed(this.secondState)
                        | composer.changedInstance(target);
                Object rememberedDragCallback = composer.rememberedValue();
                // The drag callback is rebuilt when either state or the target instance changed,
                // and on first composition.
                if (changed || rememberedDragCallback == empty) {
                    rememberedDragCallback = new TargetCallback(target, this.firstState, this.secondState, 2);
                    composer.updateRememberedValue(rememberedDragCallback);
                }

                ComponentMatcher.render(
                        target.title,
                        false,
                        (ContentBuilder) rememberedDragCallback,
                        modifier,
                        target.packageName,
                        ComposeRuntime.rememberLambda(-137180814, new ShareTargetLambda(target, 1), composer),
                        composer,
                        100663344,
                        32464
                );
                // Closes the group opened by startReplaceableGroup; the two must pair up on every
                // executed path.
                composer.endGroup(false);
            } else {
                composer.skipToGroupEnd();
            }
            return Unit.INSTANCE;
        }
        InsetBounds bounds = (InsetBounds) paramObj;
        int index = ((Number) indexObj).intValue();
        Composer composer = (Composer) composerObj;
        int i3 = ((Number) flagsObj).intValue();

        if ((i3 & 6) == 0) {
            i3 |= composer.changed(bounds) ? 4 : 2;
        }
        if ((i3 & 48) == 0) {
            i3 |= composer.changed(index) ? 32 : 16;
        }

        boolean skip = (i3 & 147) != 146;
        if (composer.shouldExecute(i3 & 1, skip)) {
            BrowserInfo browserInfo = (BrowserInfo) this.targets.get(index);
            composer.startReplaceableGroup(1931112838);

            String title = browserInfo.title;
            String packageName = browserInfo.packageName;
            // The item is selected when firstState's value equals its package name.
            boolean isSelected = Equality.areEqual((String) this.firstState.getValue(), browserInfo.packageName);

            // Modifier.testTag
            ChainableModifier tagModifier = ComposeUtils.testTag(
                    IdentityModifier.INSTANCE,
                    "browser.target." + index
            );

            // Both browser lambdas are keyed only on the browserInfo instance, so changes to
            // firstState or secondState alone do not rebuild them.
            boolean changed1 = composer.changedInstance(browserInfo);
            Object touchLambda = composer.rememberedValue();
            if (changed1 || touchLambda == empty) {
                touchLambda = new BrowserLambda(3, browserInfo, this.firstState);
                composer.updateRememberedValue(touchLambda);
            }
            ChainableModifier touchModifier = ModifierExt.composed(
                    tagModifier,
                    (ContentBuilder) touchLambda
            );

            // Click callback for the item
            boolean changed2 = composer.changedInstance(browserInfo);
            Object clickLambda = composer.rememberedValue();
            if (changed2 || clickLambda == empty) {
                clickLambda = new BrowserCallback(browserInfo, this.firstState, this.secondState);
                composer.updateRememberedValue(clickLambda);
            }

            BrowserTabs.renderBrowserItem(
                    title,
                    isSelected,
                    (Callable2) clickLambda,
                    touchModifier,
                    packageName,
                    ComposeRuntime.rememberLambda(1147755527, new ComposableLambdaWrapper(1, browserInfo), composer),
                    composer,
                    12582912,
                    16224
            );
            composer.endGroup(false);
        } else {
            // Skipping leaves the previously composed content of this group in place.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
