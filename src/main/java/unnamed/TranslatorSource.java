package unnamed;

/** How text is translated: the system's own way, a chosen translator app, or an AI endpoint. */
public enum TranslatorSource {
    NATIVE,
    APP,
    AI
}
