package unnamed;

/**
 * A channel the host recognises text through; key names it in the recognition_channels JSON of
 * RecognitionChannels.
 */
public enum CaptureSource {
    NATIVE("native"),
    SERVER("server"),
    OCR("ocr"),
    SEGMENT("segment"),
    ASSIST("assist"),
    CLIPBOARD("clipboard");

    public final String key;

    CaptureSource(String key) {
        this.key = key;
    }
}
