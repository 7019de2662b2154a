/*
 * Renders the drag settings overview as a list of summary rows. Each row reads one or more cx0
 * holders to build its subtitle and gets a SettingsStateAction keyed on scope. An instance with
 * switchId 0 is the outer entry: it creates a copy of itself with switchId 1, carrying the same
 * nine holders, and hands it to ke2.s. That copy's default branch emits the rows in a fixed order:
 * recognition, images, translation, browser, probe, gesture, then the result window.
 */
package unnamed;

public final class DragSettingsPanel implements u50 {

    /**
     * 0 selects the outer wrapper branch of f; every other value renders the rows.
     */
    public final int switchId;
    public final cx0 browserChoice;
    public final cx0 enabled;
    public final cx0 gestureEnabled;
    public final cx0 lensEnabled;
    public final cx0 probeEnabled;
    public final cx0 scope;
    public final cx0 screenshotEnabled;
    public final cx0 sourceFilter;
    public final cx0 translationMode;

    /**
     * Parameter order is not field order: the first holder becomes scope and the ninth becomes
     * gestureEnabled, so callers must pass holders in the sequence the assignments show.
     */
    public DragSettingsPanel(cx0 mutableState, cx0 mutableState2, cx0 mutableState3, cx0 mutableState4, cx0 mutableState5, cx0 mutableState6, cx0 mutableState7, cx0 mutableState8, cx0 mutableState9, int i) {
        this.switchId = i;
        this.scope = mutableState;
        this.enabled = mutableState2;
        this.sourceFilter = mutableState3;
        this.screenshotEnabled = mutableState4;
        this.lensEnabled = mutableState5;
        this.translationMode = mutableState6;
        this.browserChoice = mutableState7;
        this.probeEnabled = mutableState8;
        this.gestureEnabled = mutableState9;
    }

    @Override
    public final Object f(Object obj, Object obj2, Object obj3) {
        switch (this.switchId) {
            case 0:
                sk0 itemScope = (sk0) obj;
                l60 composer = (l60) obj2;
                int intValue = ((Integer) obj3).intValue();
                // getClass() here only forces a NullPointerException on a null scope; the scope is
                // otherwise unused.
                itemScope.getClass();
                // Mask 17 covers bits 0 and 4. A masked value of exactly 16 passes false to N; any
                // other value passes true.
                if (composer.N(intValue & 1, (intValue & 17) != 16)) {
                    // The nested instance reuses every holder, so both levels read the same state
                    // objects; -934049206 is the fixed key handed to fq.y.
                    ke2.s(null, fq.y(-934049206, new DragSettingsPanel(this.scope, this.enabled, this.sourceFilter, this.screenshotEnabled, this.lensEnabled, this.translationMode, this.browserChoice, this.probeEnabled, this.gestureEnabled, 1), composer), composer, 48);
                    break;
                } else {
                    composer.Q();
                    break;
                }
            default:
                pj columnScope = (pj) obj;
                l60 rowComposer = (l60) obj2;
                int intValue2 = ((Integer) obj3).intValue();
                columnScope.getClass();
                if (rowComposer.N(intValue2 & 1, (intValue2 & 17) != 16)) {
                    // str first holds one of two literal labels chosen by l82.g(enabled). It is
                    // overwritten later by the translation subtitle, so it has to be used in str2
                    // before the translation switch runs.
                    String str = l82.g(this.enabled) ? "\u5f00\u542f" : "\u5173\u95ed";
                    CaptureSource[] values = CaptureSource.values();
                    int length = values.length;
                    int i4 = 0;
                    // Counts how many CaptureSource values the current RecognitionChannels
                    // includes; getValue() is read again on every pass.
                    for (int i5 = 0; i5 < length; i5++) {
                        if (((RecognitionChannels) this.sourceFilter.getValue()).includes(values[i5])) {
                            i4++;
                        }
                    }
                    // The denominator 6 is fixed text, not values.length. For example, three
                    // included sources show as 3/6 in the subtitle.
                    String str2 = "\u589e\u5f3a" + str + " \u00b7 " + i4 + "/6 \u9879\u6765\u6e90\u4e0e\u5904\u7406";
                    nu0 modifier = nu0.a;
                    qu0 recognitionTag = ns0.I(modifier, "drag.group.recognition");
                    cx0 scope = this.scope;
                    bl1 empty = wl.a;
                    // Every row's cached action depends only on scope. All seven are rebuilt when
                    // scope changes or when K() returns the wl.a sentinel.
                    boolean recognitionChanged = rowComposer.f(scope);
                    Object recognitionAction = rowComposer.K();
                    if (recognitionChanged || recognitionAction == empty) {
                        // The second constructor argument, 14 through 20 across the seven rows, is
                        // what tells one row's action from the next.
                        recognitionAction = new SettingsStateAction(scope, 14);
                        rowComposer.g0(recognitionAction);
                    }
                    wi.a("\u8bc6\u522b\u589e\u5f3a\u4e0e\u6765\u6e90", recognitionTag, str2, null, null, (e50) recognitionAction, rowComposer, 54, 3572);
                    // Both holders are unboxed as Boolean, so a null value in either throws
                    // NullPointerException.
                    String str3 = "\u622a\u56fe" + (((Boolean) this.screenshotEnabled.getValue()).booleanValue() ? "\u5f00\u542f" : "\u5173\u95ed") + " \u00b7 Lens " + (((Boolean) this.lensEnabled.getValue()).booleanValue() ? "\u5f00\u542f" : "\u5173\u95ed");
                    qu0 imagesTag = ns0.I(modifier, "drag.group.images");
                    boolean imagesChanged = rowComposer.f(scope);
                    Object imagesAction = rowComposer.K();
                    if (imagesChanged || imagesAction == empty) {
                        imagesAction = new SettingsStateAction(scope, 15);
                        rowComposer.g0(imagesAction);
                    }
                    wi.a("\u56fe\u7247\u4e0e\u8bc6\u56fe", imagesTag, str3, null, null, (e50) imagesAction, rowComposer, 54, 3572);
                    Provider provider = (Provider) this.translationMode.getValue();
                    // A null provider maps to -1 and reaches default. Otherwise providerOrdinals
                    // translates the ordinal: 1 and 2 pick their own texts, and any other mapped
                    // value also falls to default.
                    switch (provider == null ? -1 : EnumOrdinalMap.providerOrdinals[provider.ordinal()]) {
                        case 1:
                            str = "\u4f7f\u7528\u6240\u9009\u672c\u673a\u5e94\u7528";
                            break;
                        default:
                            str = "\u672a\u66ff\u6362 \u00b7 \u4f7f\u7528\u4f20\u9001\u95e8\u539f\u7ffb\u8bd1";
                            break;
                        case 2:
                            str = "\u4f7f\u7528\u914d\u7f6e\u7684 AI \u670d\u52a1";
                            break;
                    }
                    qu0 translationTag = ns0.I(modifier, "drag.group.translation");
                    boolean translationChanged = rowComposer.f(scope);
                    Object translationAction = rowComposer.K();
                    if (translationChanged || translationAction == empty) {
                        translationAction = new SettingsStateAction(scope, 16);
                        rowComposer.g0(translationAction);
                    }
                    wi.a("\u66ff\u6362\u7ffb\u8bd1", translationTag, str, null, null, (e50) translationAction, rowComposer, 54, 3572);
                    String str4 = (String) this.browserChoice.getValue();
                    // A null choice throws NullPointerException. An empty string falls back to a
                    // fixed description, and any other value is shown as it is.
                    str4.getClass();
                    String browserSummary = str4.length() == 0 ? "\u6cbf\u7528\u7cfb\u7edf\u9ed8\u8ba4\u4e0e\u539f\u6d4f\u89c8\u5668\u9009\u62e9" : (String) this.browserChoice.getValue();
                    qu0 browserTag = ns0.I(modifier, "drag.group.browser");
                    boolean browserChanged = rowComposer.f(scope);
                    Object browserAction = rowComposer.K();
                    if (browserChanged || browserAction == empty) {
                        browserAction = new SettingsStateAction(scope, 17);
                        rowComposer.g0(browserAction);
                    }
                    wi.a("\u9ed8\u8ba4\u6d4f\u89c8\u5668", browserTag, browserSummary, null, null, (e50) browserAction, rowComposer, 54, 3572);
                    // The probe and gesture rows each pick one of two fixed subtitles from a
                    // Boolean holder.
                    String probeSummary = ((Boolean) this.probeEnabled.getValue()).booleanValue() ? "\u5df2\u5141\u8bb8\u4e0d\u53ef\u89c1\u70b9\u51fb \u00b7 \u4f1a\u64cd\u4f5c\u6765\u6e90\u5185\u5bb9" : "\u5df2\u7981\u6b62\u4e0d\u53ef\u89c1\u70b9\u51fb";
                    qu0 probeTag = ns0.I(modifier, "drag.group.probe");
                    boolean probeChanged = rowComposer.f(scope);
                    Object probeAction = rowComposer.K();
                    if (probeChanged || probeAction == empty) {
                        probeAction = new SettingsStateAction(scope, 18);
                        rowComposer.g0(probeAction);
                    }
                    wi.a("\u8865\u70b9\u53d6\u94fe", probeTag, probeSummary, null, null, (e50) probeAction, rowComposer, 54, 3572);
                    String gestureSummary = ((Boolean) this.gestureEnabled.getValue()).booleanValue() ? "\u8349\u7a3f\u5df2\u5f00\u542f \u00b7 \u8ba1\u65f6\u3001\u65b9\u5411\u4e0e\u5206\u4eab" : "\u8349\u7a3f\u5df2\u5173\u95ed \u00b7 \u70b9\u51fb\u914d\u7f6e";
                    qu0 gestureTag = ns0.I(modifier, "drag.group.gesture");
                    boolean gestureChanged = rowComposer.f(scope);
                    Object gestureAction = rowComposer.K();
                    if (gestureChanged || gestureAction == empty) {
                        gestureAction = new SettingsStateAction(scope, 19);
                        rowComposer.g0(gestureAction);
                    }
                    wi.a("\u957f\u6309\u4e0e\u62d6\u52a8", gestureTag, gestureSummary, null, null, (e50) gestureAction, rowComposer, 54, 3572);
                    boolean windowChanged = rowComposer.f(scope);
                    Object windowAction = rowComposer.K();
                    if (windowChanged || windowAction == empty) {
                        windowAction = new SettingsStateAction(scope, 20);
                        rowComposer.g0(windowAction);
                    }
                    // The last row passes null instead of a tag, uses a fixed subtitle, and has
                    // its own flag values.
                    wi.a("\u8bc6\u522b\u7ed3\u679c\u5c0f\u7a97", null, "\u6253\u5f00\u624b\u52bf\u3001\u521d\u59cb\u5927\u5c0f\u548c\u4f4d\u7f6e", null, null, (e50) windowAction, rowComposer, 3078, 3574);
                    break;
                } else {
                    rowComposer.Q();
                    break;
                }
        }
        // Returns z82.a on every path.
        return z82.a;
    }
}
