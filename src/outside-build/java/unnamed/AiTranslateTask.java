/*
 * Handles one press of the AI translation test control, using MutableState holders it shares with
 * the screen and with TranslationJob. If a test is already running, the press cancels it and shows
 * a fixed message. Otherwise it builds the translation settings first, so invalid input stops
 * before any state changes. It then clears the old error and result, sets the running flag and
 * creates a fresh CancellationSignal. Finally it launches a TranslationJob in the scope and keeps
 * the job handle, so a later press can cancel that run.
 */
package unnamed;

import android.os.CancellationSignal;

public final class AiTranslateTask implements Callable2 {
    public final TaskScope scope;
    public final MutableState isTranslating;
    public final MutableState cancelSignal;
    public final MutableState jobHandle;
    public final MutableState resultState;
    public final MutableState sourceText;
    public final MutableState sourceLang;
    public final MutableState targetLang;
    public final MutableState apiKey;
    public final MutableState model;
    public final MutableState prompt;
    public final MutableState endpoint;
    public final MutableState retryCount;
    public final MutableState temperature;
    public final MutableState extraOptions;
    public final MutableState timeoutMs;
    public final MutableState errorMessage;
    /**
     * Passed to AppUnlocker.buildSettings with the state holders; it is not read anywhere else in
     * this class.
     */
    public final TranslationConfig translator;

    public AiTranslateTask(TaskScope scope, MutableState isTranslating, MutableState cancelSignal,
            MutableState jobHandle, MutableState resultState, MutableState sourceText, MutableState sourceLang,
            MutableState targetLang, MutableState apiKey, MutableState model, MutableState prompt,
            MutableState endpoint, MutableState retryCount, MutableState temperature, MutableState extraOptions,
            MutableState timeoutMs, MutableState errorMessage, TranslationConfig translator) {
        this.scope = scope;
        this.isTranslating = isTranslating;
        this.cancelSignal = cancelSignal;
        this.jobHandle = jobHandle;
        this.resultState = resultState;
        this.sourceText = sourceText;
        this.sourceLang = sourceLang;
        this.targetLang = targetLang;
        this.apiKey = apiKey;
        this.model = model;
        this.translator = translator;
        this.prompt = prompt;
        this.endpoint = endpoint;
        this.retryCount = retryCount;
        this.temperature = temperature;
        this.extraOptions = extraOptions;
        this.timeoutMs = timeoutMs;
        this.errorMessage = errorMessage;
    }

    @Override
    public final Object call() {
        return invoke();
    }

    /**
     * Every path returns Unit.INSTANCE; the outcome is reported only through the state holders.
     */
    public final Object invoke() {
        if (AppUnlocker.isEnabled(isTranslating)) {
            // A running test is cancelled instead of starting a new one.
            AppUnlocker.cancelPending(cancelSignal, jobHandle, isTranslating);
            resultState.setValue("测试已取消");
            return Unit.INSTANCE;
        }
        try {
            // Settings are built before anything is cleared, so an IllegalArgumentException leaves
            // the previous result and the running flag as they were and only sets errorMessage.
            TranslationConfig settings = AppUnlocker.buildSettings(
                    sourceText,
                    sourceLang,
                    targetLang,
                    apiKey,
                    model,
                    translator,
                    prompt,
                    endpoint,
                    retryCount,
                    temperature,
                    extraOptions,
                    timeoutMs);
            // The result is cleared before the running flag is set, so the screen never shows a
            // running test next to the last run's output.
            errorMessage.setValue("");
            resultState.setValue("");
            isTranslating.setValue(true);

            // Each run gets its own signal. It is stored in cancelSignal so cancelPending can
            // reach it, and it is also handed to the job directly.
            CancellationSignal signal = new CancellationSignal();
            cancelSignal.setValue(signal);

            Object job = CoroutineLauncher.launch(
                    scope,
                    null,
                    new TranslationJob(
                            signal,
                            settings,
                            cancelSignal,
                            resultState,
                            isTranslating,
                            jobHandle,
                            null),
                    3);

            // The handle is stored only after launch returns, so for that short time jobHandle
            // still holds the previous value.
            jobHandle.setValue(job);
        } catch (IllegalArgumentException throwable) {
            String message = throwable.getMessage();
            // Falls back to a fixed configuration hint when the exception has no message.
            if (message == null) {
                message = "请检查 AI 翻译配置";
            }
            errorMessage.setValue(message);
        }
        return Unit.INSTANCE;
    }
}
