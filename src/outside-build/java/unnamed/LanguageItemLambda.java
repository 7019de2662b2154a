/*
 * Compose content called once per index of a list of translator apps. For each index it reads the
 * app and marks it selected when its package equals the source state and its activity equals the
 * target state. It then emits a list item tagged "translation.app.target." plus the index. Two
 * remembered values are rebuilt only when the app instance changes: a TranslationTargetAction
 * bound into the modifier and a TranslationTargetLambda used as the select callback.
 */
package unnamed;

import java.util.List;

public final class LanguageItemLambda implements Function4 {
   public final List items;
   public final MutableState sourceLangState;
   public final MutableState targetLangState;
   public final MutableState hostState;
   public final MutableState extraState;

   public LanguageItemLambda(List items, MutableState sourceLangState, MutableState targetLangState, MutableState hostState, MutableState extraState) {
      this.items = items;
      this.sourceLangState = sourceLangState;
      this.targetLangState = targetLangState;
      this.hostState = hostState;
      this.extraState = extraState;
   }

   @Override
   public final Object invoke(Object scopeArg, Object indexArg, Object composerArg, Object changedArg) {
      InsetBounds scope = (InsetBounds) scopeArg;
      int index = ((Number) indexArg).intValue();
      Composer composer = (Composer) composerArg;
      int changed = ((Number) changedArg).intValue();
      int flags;
      // The bits under mask 6 describe the scope argument. When the caller gives no information,
      // the composer is asked, and 4 is set if the scope changed or 2 if it did not.
      if ((changed & 6) == 0) {
         flags = (composer.changed(scope) ? 4 : 2) | changed;
      } else {
         flags = changed;
      }

      // Likewise, mask 48 covers the index: 32 if it changed, 16 if it did not.
      if ((changed & 48) == 0) {
         flags |= composer.changedInt(index) ? 32 : 16;
      }

      // The body is skipped only when the masked flags equal 146, meaning the arguments are
      // reported unchanged and bit 1 is clear. Any other combination runs the body.
      if (composer.shouldExecute(flags & 1, (flags & 147) != 146)) {
         TranslatorApp app = (TranslatorApp) this.items.get(index);
         composer.startReplaceGroup(1120921060);
         String label = app.label;
         // selected stays true only when the package matches the source state and the activity
         // also matches the target state.
         boolean selected = true;
         String packageName = app.packageName;
         MutableState sourceState = this.sourceLangState;
         boolean sourceMatches = Equality.areEqual(packageName, (String) sourceState.getValue());
         MutableState targetState = this.targetLangState;
         if (!sourceMatches || !Equality.areEqual(app.activityName, (String) targetState.getValue())) {
            selected = false;
         }

         String tag = "translation.app.target." + index;
         Modifier modifier = ComposeUtils.testTag(IdentityModifier.INSTANCE, tag);
         boolean appChanged = composer.changedInstance(app);
         Object action = composer.rememberedValue();
         EmptySentinel empty = ComposerDefaults.EMPTY;
         // Remembered slots are read in order, so these two reads must keep this sequence. Each
         // slot is rebuilt when the app instance changed or the slot is still empty.
         if (appChanged || action == empty) {
            action = new TranslationTargetAction(app, sourceState, targetState, 4);
            composer.updateRememberedValue(action);
         }

         Modifier boundModifier = ModifierUtils.bindWith(modifier, (ContentBuilder) action);
         boolean appChangedAgain = composer.changedInstance(app);
         Object onSelect = composer.rememberedValue();
         if (appChangedAgain || onSelect == empty) {
            TranslationTargetLambda lambda = new TranslationTargetLambda(app, this.sourceLangState, this.targetLangState, this.hostState, this.extraState);
            composer.updateRememberedValue(lambda);
            onSelect = lambda;
         }

         ErrorLogger.listItem(label, selected, (EventCallback) onSelect, boundModifier, packageName,
                 BinderParamNames.composableLambda(-1697006211, new TranslationLabelContent(2, app), composer),
                 composer, 12582912, 16224);
         composer.endReplaceGroup(false);
      } else {
         composer.skipToGroupEnd();
      }

      return Unit.INSTANCE;
   }
}
