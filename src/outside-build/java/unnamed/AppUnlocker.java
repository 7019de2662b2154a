/*
 * Combines a composable translation settings screen, helpers that turn its state cells back into a
 * validated TranslationConfig, and a background routine that re-enables a package through root or
 * Shizuku and then polls until it reports usable. TranslationSettingsScreen loads stored settings
 * once per store, seeds one remembered StateCell per field and hands them all to SettingsContent;
 * buildSettings later reads those same cells back. unlockApp must run off the main thread: it
 * checks package state through getAppState, sends the enable command, then relies on waitForUnlock
 * for confirmation. runUndispatched and sneakyThrow run a coroutine block directly and unwrap or
 * rethrow its outcome.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.SystemClock;
import android.os.UserManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AppUnlocker implements FeatureModule {
   public static final int CODE_A = 9;
   public static final int CODE_B = 6;
   public static final int CODE_C = 10;
   public static final int CODE_D = 5;
   public static final int CODE_E = 15;

   /**
    * Every remembered slot is read in a fixed order on each composition, so adding, removing or
    * reordering any rememberedValue or changed call shifts every later slot.
    */
   public static final void TranslationSettingsScreen(Callable2 onBack, Callable2 onOpenLog, GroupComposer composer, int changed) {
      composer.startRestartGroup(1405604070);
      // Each parameter takes two dirty bits, 4 for changed and 2 for unchanged in the first pair,
      // 32 and 16 in the second; with changed 0 and both callbacks unchanged, dirty is 2 | 16 =
      // 18.
      int dirty = changed | (composer.changedInstance(onBack) ? 4 : 2) | (composer.changedInstance(onOpenLog) ? 32 : 16);
      // With dirty 18, 18 & 0x13 is 18, so the second argument is false and the body may be
      // skipped; a changed callback sets bit 4 or 32 and forces it to run.
      if (composer.shouldExecute(dirty & 1, (dirty & 0x13) != 18)) {
         Context context = (Context) composer.consume(AndroidLocals.LOCAL_CONTEXT);
         boolean contextChanged = composer.changed(context);
         Object storeSlot = composer.rememberedValue();
         SlotMarker empty = SlotMarkers.EMPTY;
         if (contextChanged || storeSlot == empty) {
            storeSlot = new TranslationSettingsStore(context);
            composer.updateRememberedValue(storeSlot);
         }

         TranslationSettingsStore store = (TranslationSettingsStore) storeSlot;
         boolean storeChanged = composer.changed(store);
         Object settingsSlot = composer.rememberedValue();
         // Settings are re-read only when the store instance changes, which follows a new context;
         // otherwise the parsed config is reused.
         if (storeChanged || settingsSlot == empty) {
            SharedPreferences preferences = store.preferences;
            if (!preferences.contains("settings")) {
               settingsSlot = TranslationConfig.defaults();
            } else {
               try {
                  settingsSlot = TranslationConfig.parse(preferences.getString("settings", null));
               } catch (RuntimeException e) {
                  // unreadable stored settings fall back to the defaults
                  settingsSlot = TranslationConfig.defaults();
               }
            }
            composer.updateRememberedValue(settingsSlot);
         }

         TranslationConfig settings = (TranslationConfig) settingsSlot;
         Object scopeSlot = composer.rememberedValue();
         if (scopeSlot == empty) {
            scopeSlot = BinderParamNames.createScope(composer);
            composer.updateRememberedValue(scopeSlot);
         }

         ComposeScope scope = (ComposeScope) scopeSlot;
         Object modeSlot = composer.rememberedValue();
         // Each field cell is seeded from settings only while its slot is empty, so a later reload
         // of settings does not overwrite what the user has typed.
         if (modeSlot == empty) {
            modeSlot = LensPayloadUtils.createState(settings.mode);
            composer.updateRememberedValue(modeSlot);
         }

         StateCell mode = (StateCell) modeSlot;
         Object componentSlot = composer.rememberedValue();
         if (componentSlot == empty) {
            componentSlot = LensPayloadUtils.createState(settings.appComponent);
            composer.updateRememberedValue(componentSlot);
         }

         StateCell appComponent = (StateCell) componentSlot;
         Object actionSlot = composer.rememberedValue();
         if (actionSlot == empty) {
            actionSlot = LensPayloadUtils.createState(settings.appAction);
            composer.updateRememberedValue(actionSlot);
         }

         StateCell appAction = (StateCell) actionSlot;
         Object endpointSlot = composer.rememberedValue();
         if (endpointSlot == empty) {
            endpointSlot = LensPayloadUtils.createState(settings.endpoint);
            composer.updateRememberedValue(endpointSlot);
         }

         StateCell endpoint = (StateCell) endpointSlot;
         Object languageSlot = composer.rememberedValue();
         if (languageSlot == empty) {
            languageSlot = LensPayloadUtils.createState(settings.targetLanguage);
            composer.updateRememberedValue(languageSlot);
         }

         StateCell targetLanguage = (StateCell) languageSlot;
         Object promptSlot = composer.rememberedValue();
         if (promptSlot == empty) {
            promptSlot = LensPayloadUtils.createState(settings.systemPrompt);
            composer.updateRememberedValue(promptSlot);
         }

         StateCell systemPrompt = (StateCell) promptSlot;
         Object modelSlot = composer.rememberedValue();
         if (modelSlot == empty) {
            modelSlot = LensPayloadUtils.createState(settings.model);
            composer.updateRememberedValue(modelSlot);
         }

         StateCell model = (StateCell) modelSlot;
         Object apiKeySlot = composer.rememberedValue();
         if (apiKeySlot == empty) {
            // The key field starts empty instead of holding the stored key; buildSettings reads an
            // empty field as keep the stored key unless apiKeyCleared is true.
            apiKeySlot = LensPayloadUtils.createState("");
            composer.updateRememberedValue(apiKeySlot);
         }

         StateCell apiKey = (StateCell) apiKeySlot;
         Object apiKeyClearedSlot = composer.rememberedValue();
         if (apiKeyClearedSlot == empty) {
            apiKeyClearedSlot = LensPayloadUtils.createState(Boolean.FALSE);
            composer.updateRememberedValue(apiKeyClearedSlot);
         }

         StateCell apiKeyCleared = (StateCell) apiKeyClearedSlot;
         Object apiKeyVisibleSlot = composer.rememberedValue();
         if (apiKeyVisibleSlot == empty) {
            apiKeyVisibleSlot = LensPayloadUtils.createState(Boolean.FALSE);
            composer.updateRememberedValue(apiKeyVisibleSlot);
         }

         StateCell apiKeyVisible = (StateCell) apiKeyVisibleSlot;
         Object pickingSlot = composer.rememberedValue();
         if (pickingSlot == empty) {
            pickingSlot = LensPayloadUtils.createState(Boolean.FALSE);
            composer.updateRememberedValue(pickingSlot);
         }

         StateCell pickingApp = (StateCell) pickingSlot;
         Object querySlot = composer.rememberedValue();
         if (querySlot == empty) {
            querySlot = LensPayloadUtils.createState("");
            composer.updateRememberedValue(querySlot);
         }

         StateCell appQuery = (StateCell) querySlot;
         Object optionsSlot = composer.rememberedValue();
         if (optionsSlot == empty) {
            optionsSlot = LensPayloadUtils.createState(EmptyCollections.EMPTY_LIST);
            composer.updateRememberedValue(optionsSlot);
         }

         StateCell appOptions = (StateCell) optionsSlot;
         Object loadingSlot = composer.rememberedValue();
         if (loadingSlot == empty) {
            // Loading starts true before any result arrives, so buildSettings in APP mode picks
            // the still-loading message if the chosen app is not yet in the list.
            loadingSlot = LensPayloadUtils.createState(Boolean.TRUE);
            composer.updateRememberedValue(loadingSlot);
         }

         StateCell appLoadInProgress = (StateCell) loadingSlot;
         Object loadErrorSlot = composer.rememberedValue();
         if (loadErrorSlot == empty) {
            loadErrorSlot = LensPayloadUtils.createState("");
            composer.updateRememberedValue(loadErrorSlot);
         }

         StateCell appLoadError = (StateCell) loadErrorSlot;
         Object testingSlot = composer.rememberedValue();
         if (testingSlot == empty) {
            testingSlot = LensPayloadUtils.createState(Boolean.FALSE);
            composer.updateRememberedValue(testingSlot);
         }

         StateCell testing = (StateCell) testingSlot;
         Object testMessageSlot = composer.rememberedValue();
         if (testMessageSlot == empty) {
            testMessageSlot = LensPayloadUtils.createState("");
            composer.updateRememberedValue(testMessageSlot);
         }

         StateCell testMessage = (StateCell) testMessageSlot;
         Object signalSlot = composer.rememberedValue();
         if (signalSlot == empty) {
            // pendingSignal and pendingTask hold the CancellationSignal and TaskHandle of running
            // work; cancelPending and DismissAction receive these same cells.
            signalSlot = LensPayloadUtils.createState(null);
            composer.updateRememberedValue(signalSlot);
         }

         StateCell pendingSignal = (StateCell) signalSlot;
         Object taskSlot = composer.rememberedValue();
         if (taskSlot == empty) {
            taskSlot = LensPayloadUtils.createState(null);
            composer.updateRememberedValue(taskSlot);
         }

         StateCell pendingTask = (StateCell) taskSlot;
         boolean contextInstanceChanged = composer.changedInstance(context);
         Object loader = composer.rememberedValue();
         if (contextInstanceChanged || loader == empty) {
            // The loader gets the options, error and loading cells to fill, is rebuilt when the
            // context instance changes, and runs as the effect keyed on that context.
            loader = new AppOptionsLoader(context, appOptions, appLoadError, appLoadInProgress, null, 1);
            composer.updateRememberedValue(loader);
         }

         BinderParamNames.launchedEffect((BiHandler) loader, composer, context);
         Object disposer = composer.rememberedValue();
         if (disposer == empty) {
            disposer = new StateDisposer(pendingSignal, pendingTask, 1);
            composer.updateRememberedValue(disposer);
         }

         // The key UnitValue.INSTANCE is the same object on every composition, so recomposition
         // alone never re-keys this effect.
         BinderParamNames.disposableEffect(UnitValue.INSTANCE, (ContentBuilder) disposer, composer);
         // Linear search for the option whose component and action both equal the current cells;
         // found stays null when none match, for example while the list is still empty.
         Iterator iterator = ((List) appOptions.getValue()).iterator();
         Object found;
         TranslationApp candidate;
         do {
            if (!iterator.hasNext()) {
               found = null;
               break;
            }
            found = iterator.next();
            candidate = (TranslationApp) found;
         } while (!ValueChecks.areEqual(candidate.component, (String) appComponent.getValue())
               || !ValueChecks.areEqual(candidate.action, (String) appAction.getValue()));

         TranslationApp selectedApp = (TranslationApp) found;
         List options = (List) appOptions.getValue();
         String query = (String) appQuery.getValue();
         // A non-short-circuit | makes both changed calls run every time, keeping the slot order
         // stable; the filtered list is rebuilt when either the options or the query changes.
         boolean inputsChanged = composer.changed(options) | composer.changed(query);
         Object filteredSlot = composer.rememberedValue();
         if (inputsChanged || filteredSlot == empty) {
            // The query is trimmed, and an app is kept when its label or its component contains
            // that text.
            String needle = StringOps.trim((String) appQuery.getValue()).toString();
            Iterable source = (List) appOptions.getValue();
            ArrayList list = new ArrayList<>();
            for (Object option : source) {
               TranslationApp app = (TranslationApp) option;
               if (!StringOps.contains(app.label, needle)) {
                  String component = app.component;
                  if (!StringOps.contains(component, needle)) {
                     continue;
                  }
               }
               list.add(option);
            }
            composer.updateRememberedValue(list);
            filteredSlot = list;
         }

         List visibleApps = (List) filteredSlot;
         Boolean picking = (Boolean) pickingApp.getValue();
         // Keyed on the picking flag, so the picker and settings views each get a separate group.
         composer.startMovableGroup(-2129079058, picking);
         String title = ((Boolean) pickingApp.getValue()).booleanValue() ? "\u9009\u62e9\u7ffb\u8bd1\u5e94\u7528"
               : "\u66ff\u6362\u7ffb\u8bd1";
         // Bits 0xe hold the onBack state; the value is 4 only when onBack changed, which forces a
         // new DismissAction around the new callback.
         boolean backChanged = (dirty & 0xe) == 4;
         Object onDismiss = composer.rememberedValue();
         if (backChanged || onDismiss == empty) {
            onDismiss = new DismissAction(pickingApp, onBack, pendingSignal, pendingTask, testing, 2);
            composer.updateRememberedValue(onDismiss);
         }

         // SettingsContent captures every cell created above, so its edits write into the same
         // state this screen remembers and buildSettings reads.
         AppCardKt.AppCard(null, title, 0L, null, 0L, 0L, false, (Callable2) onDismiss, 0L, 0L, false, false, 0.0F,
               BinderParamNames.composableLambda(825206346,
                     new SettingsContent(visibleApps, selectedApp, settings, scope, pickingApp, appQuery, appComponent,
                           appAction, appLoadError, appLoadInProgress, mode, pendingSignal, pendingTask, testing,
                           testMessage, endpoint, apiKey, apiKeyCleared, targetLanguage, systemPrompt, apiKeyVisible,
                           model, appOptions, onBack, store, onOpenLog), composer), composer, 6, 130810);
         composer.end(false);
      } else {
         composer.skipToGroupEnd();
      }

      RestartScope restartScope = composer.endRestartGroup();
      if (restartScope != null) {
         // On restart the screen is called again with the same callbacks and the original changed
         // flags.
         restartScope.handler = new PairedRestart(onBack, onOpenLog, changed, 2);
      }
   }

   public static final boolean isEnabled(StateCell enabled) {
      return (Boolean) enabled.getValue();
   }

   /**
    * Cancels the signal and the task only when present, then clears both cells and sets loading to
    * false; a second call finds nulls and only resets the cells.
    */
   public static final void cancelPending(StateCell pendingSignal, StateCell pendingTask, StateCell appLoadInProgress) {
      CancellationSignal cancellationSignal = (CancellationSignal) pendingSignal.getValue();
      if (cancellationSignal != null) {
         cancellationSignal.cancel();
      }

      TaskHandle taskHandle = (TaskHandle) pendingTask.getValue();
      if (taskHandle != null) {
         taskHandle.cancel(null);
      }

      pendingSignal.setValue(null);
      pendingTask.setValue(null);
      appLoadInProgress.setValue(Boolean.FALSE);
   }

   /**
    * Trims endpoint, language and prompt but keeps model as typed, resolves the key, validates,
    * and in APP mode also requires the chosen app to be among the loaded options.
    */
   public static final TranslationConfig buildSettings(StateCell mode, StateCell appComponent, StateCell appAction,
         StateCell endpoint, StateCell apiKey, TranslationConfig settings, StateCell apiKeyCleared,
         StateCell targetLanguage, StateCell systemPrompt, StateCell model, StateCell appOptions,
         StateCell appLoadInProgress) {
      Provider selectedMode = (Provider) mode.getValue();
      String component = (String) appComponent.getValue();
      String action = (String) appAction.getValue();
      String endpointValue = (String) endpoint.getValue();
      String trimmedEndpoint = StringOps.trim(endpointValue).toString();
      String key = (String) apiKey.getValue();
      // Example: field empty and cleared false keeps settings.apiKey; field empty and cleared true
      // saves "". A non-empty field is used unchanged, without trimming.
      if (key.length() == 0) {
         // an empty field keeps the stored key unless it was cleared
         if ((Boolean) apiKeyCleared.getValue()) {
            key = "";
         } else {
            key = settings.apiKey;
         }
      }

      String languageValue = (String) targetLanguage.getValue();
      String trimmedLanguage = StringOps.trim(languageValue).toString();
      String promptValue = (String) systemPrompt.getValue();
      String trimmedPrompt = StringOps.trim(promptValue).toString();
      String modelValue = (String) model.getValue();
      TranslationConfig config = new TranslationConfig(selectedMode, component, action, trimmedEndpoint, key,
            trimmedLanguage, trimmedPrompt, modelValue);
      // validate runs before the APP check, so any error it raises is reported first.
      config.validate();
      if ((Provider) mode.getValue() == Provider.APP) {
         List options = (List) appOptions.getValue();
         notFound: {
            // A non-empty list is searched for an exact component and action match; an empty list
            // or no match falls through to the exception below.
            if (options == null || !options.isEmpty()) {
               Iterator iterator = options.iterator();
               TranslationApp app;
               do {
                  if (!iterator.hasNext()) {
                     break notFound;
                  }
                  app = (TranslationApp) iterator.next();
               } while (!ValueChecks.areEqual(app.component, (String) appComponent.getValue())
                     || !ValueChecks.areEqual(app.action, (String) appAction.getValue()));
               return config;
            }
         }
         // The message depends on whether loading is still in progress, separating a list that is
         // not loaded yet from an app that is missing.
         throw new IllegalArgumentException(((Boolean) appLoadInProgress.getValue()).booleanValue()
               ? "\u6b63\u5728\u8bfb\u53d6\u7ffb\u8bd1\u5e94\u7528\uff0c\u8bf7\u7a0d\u540e\u4fdd\u5b58"
               : "\u6240\u9009\u7ffb\u8bd1\u5e94\u7528\u4e0d\u53ef\u7528\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9");
      }
      return config;
   }

   public static UnlockResult errorResult(String message) {
      return new UnlockResult(message, false);
   }

   /**
    * True only on the thread whose looper is the main looper; a thread with no looper gives false.
    */
   public static boolean isMainThread() {
      return Looper.getMainLooper() != null && Looper.myLooper() == Looper.getMainLooper();
   }

   /**
    * The first lookup supplies installed, suspended and enabled, and its NameNotFoundException
    * reaches the caller; the second, with flags 512, only sets resolvable, which stays false when
    * that lookup fails.
    */
   public static AppStatus getAppState(Context context, String packageName) throws PackageManager.NameNotFoundException {
      PackageManager pm = context.getPackageManager();
      ApplicationInfo info = pm.getApplicationInfo(packageName, 8704);
      int flags = info.flags;
      boolean resolvable = false;
      boolean installed = (flags & 0x800000) != 0;
      boolean suspended = (flags & 0x40000000) != 0;
      try {
         resolvable = (pm.getApplicationInfo(packageName, 512).flags & 0x800000) != 0;
      } catch (PackageManager.NameNotFoundException e) {
         // not visible without uninstalled packages
      }
      return new AppStatus(installed, info.enabled, resolvable, suspended);
   }

   /**
    * Checks that block takes two arguments and invokes it on the current thread, turning any
    * throwable into a FailedResult. A suspended block returns COROUTINE_SUSPENDED; otherwise the
    * coroutine is completed once, and a state still waiting for children also returns the
    * suspended marker.
    */
   public static final Object runUndispatched(ScopedCoroutine coroutine, ScopedCoroutine receiver, BiHandler block) {
      try {
         Object result;
         try {
            Arity.checkArity(2, block);
            result = block.invoke(receiver, coroutine);
         } catch (Throwable e) {
            result = new FailedResult(e, false);
         }
         Object outcome = CoroutineSingletons.COROUTINE_SUSPENDED;
         if (result != outcome) {
            Object state = coroutine.makeCompletingOnce(result);
            if (state != JobSupportSymbols.COMPLETING_WAITING_CHILDREN) {
               if (state instanceof FailedResult) {
                  // A failed completion rethrows its original cause instead of returning it.
                  throw ((FailedResult) state).cause;
               }
               outcome = JobSupportSymbols.unboxState(state);
            }
         }
         return outcome;
      } catch (Throwable thrown) {
         // Rethrows the throwable unchanged, checked or not, so callers see the original exception
         // type.
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Invalid arguments, the main thread and the module's own package are rejected before any
    * package lookup; an app that is already usable returns success without sending a command.
    */
   public static UnlockResult unlockApp(Context context, String packageName, SettingsSnapshot settingsSnapshot) {
      if (context != null && PackageNameValidator.isValid(packageName) && settingsSnapshot != null) {
         if (isMainThread()) {
            // Refused on the main thread because waitForUnlock sleeps and can block for about
            // three seconds.
            return errorResult("\u89e3\u51bb\u9700\u8981\u5728\u540e\u53f0\u7ebf\u7a0b\u6267\u884c");
         }
         if (packageName.equals(context.getPackageName())) {
            return errorResult("\u4e0d\u80fd\u5c06\u6a21\u5757\u81ea\u8eab\u4f5c\u4e3a\u89e3\u51bb\u76ee\u6807");
         }
         try {
            AppStatus appState = getAppState(context, packageName);
            boolean installed = appState.installed;
            if (!installed) {
               return errorResult("\u76ee\u6807\u5e94\u7528\u672a\u5b89\u88c5\u5728\u5f53\u524d\u7528\u6237\u4e2d");
            }
            boolean suspended = appState.suspended;
            if (suspended) {
               return errorResult("\u76ee\u6807\u5e94\u7528\u88ab\u7cfb\u7edf\u6682\u505c\uff0c\u5f53\u524d\u89e3\u51bb\u65b9\u5f0f\u4e0d\u5904\u7406\u6682\u505c\u72b6\u6001");
            }
            // By this point installed is true and suspended is false, so only enabled and
            // resolvable decide this early success.
            if (installed && appState.enabled && appState.resolvable && !suspended) {
               return new UnlockResult("\u76ee\u6807\u5e94\u7528\u5df2\u542f\u7528", true);
            }
            if (settingsSnapshot == SettingsSnapshot.ROOT) {
               GestureTracker rootResult = CaptureBridge.runRootCommand(
                     PackageNameValidator.enableCommand(packageName, android.os.Process.myUid() / 100000));
               // A non-idle result is a failure; active picks a fixed message, otherwise the
               // returned text is appended to the message.
               if (!rootResult.isIdle()) {
                  return errorResult(rootResult.active
                        ? "Root \u89e3\u51bb\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u8d85\u7ea7\u7528\u6237\u6388\u6743"
                        : "Root \u89e3\u51bb\u672a\u5b8c\u6210\uff1a".concat((String) rootResult.text));
               }
            } else {
               // A failed Shizuku run returns its own text as the message.
               GestureTracker shizukuResult = ShizukuHelper.runWithService(context, packageName,
                     android.os.Process.myUid() / 100000, null);
               if (!shizukuResult.isIdle()) {
                  return errorResult((String) shizukuResult.text);
               }
            }
            // A sent command is not yet treated as success; the package state must be confirmed by
            // polling.
            return waitForUnlock(context, packageName);
         } catch (PackageManager.NameNotFoundException e) {
            return errorResult("\u76ee\u6807\u5e94\u7528\u672a\u5b89\u88c5\u5728\u5f53\u524d\u7528\u6237\u4e2d");
         } catch (SecurityException e) {
            return errorResult("\u89e3\u51bb\u6388\u6743\u4e0d\u8db3\uff0c\u8bf7\u68c0\u67e5\u6240\u9009 Root \u6216 Shizuku \u6743\u9650");
         } catch (RuntimeException e) {
            return errorResult("\u89e3\u51bb\u670d\u52a1\u4e0d\u53ef\u7528\uff1a".concat(e.getClass().getSimpleName()));
         }
      }
      return errorResult("\u76ee\u6807\u5e94\u7528\u6216\u89e3\u51bb\u65b9\u5f0f\u65e0\u6548");
   }

   /**
    * A plus sign goes only between values: appending "a" to an empty builder gives "a", then "b"
    * gives "a+b".
    */
   public static final void appendSeparated(StringBuilder builder, String value) {
      if (builder.length() > 0) {
         builder.append('+');
      }

      builder.append(value);
   }

   /**
    * The do-while checks at least once even if the deadline has already passed, then about every
    * 100 ms, giving roughly 30 checks; uninstallation or interruption stops it early.
    */
   public static UnlockResult waitForUnlock(Context context, String packageName) {
      // poll the package state for up to three seconds
      long deadline = SystemClock.elapsedRealtime() + 3000L;
      do {
         if (Thread.currentThread().isInterrupted()) {
            return errorResult("\u89e3\u51bb\u9a8c\u8bc1\u5df2\u53d6\u6d88");
         }
         try {
            AppStatus status = getAppState(context, packageName);
            boolean installed = status.installed;
            if (installed && status.enabled && status.resolvable && !status.suspended) {
               return new UnlockResult("\u76ee\u6807\u5e94\u7528\u5df2\u89e3\u51bb", true);
            }
            if (!installed) {
               return errorResult("\u76ee\u6807\u5e94\u7528\u5df2\u4ece\u5f53\u524d\u7528\u6237\u5378\u8f7d");
            }
         } catch (PackageManager.NameNotFoundException e) {
            // keep polling
         }
         try {
            Thread.sleep(100L);
         } catch (InterruptedException e) {
            // Restores the interrupt flag cleared by sleep, so the caller can still see the
            // cancellation.
            Thread.currentThread().interrupt();
            return errorResult("\u89e3\u51bb\u9a8c\u8bc1\u5df2\u53d6\u6d88");
         }
      } while (SystemClock.elapsedRealtime() < deadline);
      return errorResult("\u89e3\u51bb\u8bf7\u6c42\u5df2\u53d1\u9001\uff0c\u4f46\u672a\u786e\u8ba4\u5e94\u7528\u6062\u590d\uff1b\u5df2\u505c\u6b62\u81ea\u52a8\u6253\u5f00");
   }

   // rethrows a checked throwable without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
