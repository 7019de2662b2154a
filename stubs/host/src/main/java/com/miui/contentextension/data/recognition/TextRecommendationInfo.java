// Stand-in for the host app's com.miui.contentextension.data.recognition.TextRecommendationInfo: only the members this module's hooks look up; not the real class.
package com.miui.contentextension.data.recognition;

/**
 * One recommendation card. CaptureSession and HostRecognitionEnhancer need the no-argument
 * constructor and the five String fields; TaplusModule and ResultWindowHooks call the public
 * getTitle, getCategory and setCanOpenWithApp, and CommandChannel the getters of package, intent
 * and detail URL.
 */
public class TextRecommendationInfo {
    public String title;
    /** The category, e.g. "URL" or "TRANSLATE". */
    public String cat;
    public String detailUrl;
    public String packageName;
    /** An intent URI (Intent.toUri) the card opens, or null. */
    public String intent;
    private boolean canOpenWithApp;

    public TextRecommendationInfo() {
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return cat;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIntent() {
        return intent;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setCanOpenWithApp(boolean canOpenWithApp) {
        this.canOpenWithApp = canOpenWithApp;
    }
}
