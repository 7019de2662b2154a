/*
 * Wraps a single hooked invocation. It may first harvest OCR text from the first argument, then it
 * always runs the original call through chain.proceed, and for the OCR feature it records that OCR
 * was seen and notifies the host. Extraction works by reflection: getFirst and getSecond on the
 * argument, host.parseWordsMethod invoked statically on the raw text, and getWord on each word.
 * Any reflective or runtime failure goes to host.reportFailure and does not stop the original
 * call.
 */
package unnamed;

import io.github.libxposed.api.XposedInterface;
import io.github.quadarex.taplusbridge.hook.RecognitionEpochs;

import java.util.List;

/**
 * Wraps a hooked host recognition result (HookDispatcher4 kind 1), run in the generation of the
 * host task it belongs to. When the host is active and OCR is among the configured channels, it
 * pulls recognised text from the first argument before the original call runs.
 */
public final class OcrResultInterceptor implements RecognitionEpochs.Call<Object> {
    public final XposedInterface.Chain chain;
    public final String action;
    public final CaptureSource feature;

    public final PickController host;
    public final PickerState config;

    public OcrResultInterceptor(PickController host, String action,
                                PickerState config, XposedInterface.Chain chain, CaptureSource feature) {

        this.host = host;
        this.action = action;
        this.config = config;
        this.chain = chain;
        this.feature = feature;
    }

    @Override
    public final Object run() {
        final PickController host = this.host;
        String action = this.action;
        PickerState config = this.config;
        XposedInterface.Chain chain = this.chain;
        CaptureSource feature = this.feature;

        // All four conditions must hold. A null config or a disabled OCR channel skips extraction,
        // but the call to proceed below still runs.
        if (host.isActive() && "ocr-result".equals(action) && config != null && config.channels.isEnabled(CaptureSource.OCR)) {
            Object arg = chain.getArg(0);
            if (arg != null
                    && host.parseWordsMethod != null) {
                try {
                    Object first = arg.getClass().getMethod("getFirst").invoke(arg);
                    // Only a first element equal to Boolean.FALSE leads on; true, null or any
                    // non-Boolean value skips extraction.
                    if (Boolean.FALSE.equals(first)) {
                        Object second = arg.getClass().getMethod("getSecond").invoke(arg);
                        // A text longer than 131072 chars is never parsed.
                        if (second instanceof String text && text.length() <= 131072) {
                            Object words = host.parseWordsMethod.invoke(null, text);
                            if (words instanceof List wordList) {
                                StringBuilder joined = new StringBuilder();
                                int count = 0;
                                // At most 4096 list entries are examined. Null entries are skipped
                                // but still count toward that limit.
                                while (count < Math.min(wordList.size(), 4096)) {
                                    Object word = wordList.get(count);
                                    if (word != null) {
                                        Object w = word.getClass().getMethod("getWord").invoke(word);
                                        // A word whose getWord value is not a String ends the
                                        // loop, and the text joined up to that point is still
                                        // stored below.
                                        if (!(w instanceof String)) {
                                            break;
                                        }
                                        String wordText = (String) w;
                                        // The +1 reserves a separating space even for the first
                                        // word. With 131000 chars already joined, an 80-char word
                                        // gives 131081 > 131072, so joining stops there.
                                        if (joined.length() + wordText.length() + 1 > 131072) break;
                                        if (joined.length() > 0) {
                                            joined.append(' ');
                                        }
                                        joined.append(wordText);
                                    }
                                    count += 1;
                                }
                                String joinedText = joined.toString();
                                // An empty word list still stores an empty string and records
                                // links on it.
                                host.setRecognizedText(joinedText);
                                host.hostBridge.recordLinks(joinedText, "ocr");
                            }
                        }
                    }
                }
                catch (ReflectiveOperationException | RuntimeException error) {
                    host.reportFailure(error);
                }
            }
        }
        // Runs in every case, after any extraction, and the hooked method's own result is returned
        // unchanged. Exceptions from proceed are not caught here.
        Object result = chain.proceed();
        if (feature == CaptureSource.OCR && host.isActive()) {
            // ocrSeen and the probe completion for the current generation are updated together
            // under host.lock. The two notifications after the block run outside the lock.
            synchronized (host.lock) {
                host.ocrSeen = true;
                if ("ocr-error".equals(action)) {
                    // An ocr-error action completes the local OCR probe with a null result.
                    host.probeState.localOcrComplete(host.generation, null);
                }
            }
            host.notifySegmentsChanged();
            host.postRecognition();
        }
        return result;
    }
}
