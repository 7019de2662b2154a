/*
 * Implements Callable2 so that one object can carry any of several page actions, and invoke
 * chooses the action by kind. Each instance holds a PageController, one MutableState and two
 * further objects, and their types depend on the kind. Kind 0 saves a settings snapshot. Kind 1
 * deletes a rule by index. Kind 2 exports the rules. Kind 3 starts a sequenced reload. Any other
 * kind builds a routing preview for a link and a source package. The three fixed constructors set
 * kinds 3, 4 and 0, so kinds 1 and 2 can only come from the constructor that takes the kind as a
 * number.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// Runs one of several page actions, chosen by kind.
public final class LinkOpenTask implements Callable2 {
    /**
     * Any value other than 0 to 3 goes to the default preview branch, so kind 4 and any larger
     * number both build a preview.
     */
    public final int kind;
    /**
     * What arg1 and arg2 mean depends on kind, and invoke casts them to the types that branch
     * expects, so a kind that does not match its arguments throws ClassCastException.
     */
    public final Object arg1;
    public final Object arg2;
    public final MutableState state;
    public final PageController owner;

    /**
     * Kind 3: state is the busy flag for the reload, arg2 is the onDone callback and arg1 is the
     * result builder.
     */
    public LinkOpenTask(PageController pageController, MutableState state, Callable2 onDone, ContentBuilder onResult) {
        this.kind = 3;
        this.owner = pageController;
        this.state = state;
        this.arg2 = onDone;
        this.arg1 = onResult;
    }

    /**
     * Kind 4: state holds the link text, arg1 the source package text and arg2 the state that
     * receives the PreviewResult.
     */
    public LinkOpenTask(PageController pageController, MutableState link, MutableState sourcePackage, MutableState preview) {
        this.kind = 4;
        this.owner = pageController;
        this.state = link;
        this.arg1 = sourcePackage;
        this.arg2 = preview;
    }

    /**
     * Kind 0: arg1 is the snapshot to save, arg2 runs afterwards and state receives the error
     * text.
     */
    public LinkOpenTask(PageController pageController, SettingsSnapshot settingsSnapshot, Callable2 onFinished, MutableState message) {
        this.kind = 0;
        this.owner = pageController;
        this.arg1 = settingsSnapshot;
        this.arg2 = onFinished;
        this.state = message;
    }

    /**
     * Takes the kind as a number, with arg1 in the middle position; kinds 1 and 2 use this layout.
     */
    public LinkOpenTask(PageController pageController, Object obj, MutableState state, MutableState mutableState, int i) {
        this.kind = i;
        this.owner = pageController;
        this.arg1 = obj;
        this.state = state;
        this.arg2 = mutableState;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        PageController pageController = this.owner;
        MutableState mutableState = this.state;
        switch (i) {
            case 0:
                SettingsSnapshot settingsSnapshot = (SettingsSnapshot) this.arg1;
                Callable2 onFinished = (Callable2) this.arg2;
                MutableState message = (MutableState) this.state;
                try {
                    // This call is inside the try, so a RuntimeException it throws is reported
                    // through message in the same way as a failed save.
                    pageController.guardClosed();
                    IPreferenceStore iPreferenceStore = pageController.ruleStore;
                    iPreferenceStore.getClass();
                    // The text passed here is the message given for a failed commit, and the catch
                    // below shows that message when the exception carries it.
                    iPreferenceStore.commitOrThrow(new PreferenceWriter(0, settingsSnapshot), "解冻通道设置保存失败，请重试");
                    // An empty message marks success and clears any earlier error.
                    message.setValue("");
                } catch (RuntimeException e) {
                    String rawMessage = e.getMessage();
                    message.setValue(rawMessage != null ? rawMessage : "设置失败，请重试");
                }
                // Runs after both success and failure, so the caller is told the attempt is over
                // in either case.
                onFinished.invoke();
                return Unit.INSTANCE;
            case 1:
                Padding deleteBtnRect = (Padding) this.arg1;
                MutableState deleteDialogVisible = (MutableState) this.state;
                MutableState deleteTargetBtnRect = (MutableState) this.arg2;
                int intValue = deleteBtnRect.getIntValue();
                // Unlike kind 0 there is no try here, so any exception goes to the caller and the
                // dialog state below stays unchanged.
                pageController.guardClosed();
                IceBridgeRuleStore iceBridgeRuleStore = pageController.ruleRepository;
                iceBridgeRuleStore.getClass();
                Object obj = IceBridgeRuleStore.syncLock;
                // syncLock is a static field, so loading, removing and saving happen as one step
                // for every store instance that takes this lock.
                synchronized (obj) {
                    List rules = iceBridgeRuleStore.loadState().ruleSet.rules;
                    // The removal is made on a copy, so the list inside the loaded state is not
                    // changed in place.
                    ArrayList list = new ArrayList<>(rules);
                    int size = list.size();
                    // If the rules changed since the dialog opened, the index can be out of range:
                    // with 3 rules, index 3 throws, no rules are saved and the dialog stays open.
                    if (intValue < 0 || intValue >= size) {
                        throw new IllegalArgumentException("规则已变化，请刷新后重试");
                    }
                    list.remove(intValue);
                    iceBridgeRuleStore.saveRules(list);
                }
                // The dialog closes and its target is cleared only after the save succeeds.
                deleteDialogVisible.setValue(Boolean.FALSE);
                deleteTargetBtnRect.setValue(null);
                return Unit.INSTANCE;
            case 2:
                ExportLauncher launchExport = (ExportLauncher) this.arg1;
                MutableState toastMessage = (MutableState) this.state;
                MutableState showToast = (MutableState) this.arg2;
                try {
                    // The export runs before the launcher starts. If it throws, nothing is
                    // launched, and the toast text and mode are set instead.
                    pageController.exportRules();
                    launchExport.launch("TaplusBridge-rules.json");
                } catch (RuntimeException e2) {
                    String rawMessage2 = e2.getMessage();
                    toastMessage.setValue(rawMessage2 != null ? rawMessage2 : "导出失败");
                    showToast.setValue("message");
                }
                return Unit.INSTANCE;
            case 3:
                ContentBuilder onResult = (ContentBuilder) this.arg1;
                Callable2 onDone = (Callable2) this.arg2;
                // mutableState is a busy flag: while it is true, further invocations do nothing.
                // The flag is also handed to the ActionConsumer below.
                if (!((Boolean) mutableState.getValue()).booleanValue()) {
                    mutableState.setValue(Boolean.TRUE);
                    ActionConsumer callback = new ActionConsumer(onDone, onResult, mutableState, 5);
                    long seq;
                    synchronized (pageController.lock) {
                        pageController.warnIfClosed();
                        // The counter is incremented under the controller's lock, so each reload
                        // gets its own rising number, for example 5 and then 6 for two quick taps.
                        // GuardedConsumer receives that number together with the callback.
                        pageController.reloadSeq++;
                        seq = pageController.reloadSeq;
                    }
                    pageController.submitTask(new ResultSupplier(pageController, 3), new GuardedConsumer(1, seq, pageController, callback));
                }
                return Unit.INSTANCE;
            default:
                MutableState sourcePackage = (MutableState) this.arg1;
                MutableState isPreviewLoading = (MutableState) this.arg2;
                String previewDetail = "";
                MatchedRule matched = null;
                String linkValue = (String) mutableState.getValue();
                String sourceValue = (String) sourcePackage.getValue();
                Context context = pageController.context;
                String link;
                // A null link or source is treated as empty, and other values are trimmed before
                // they are checked.
                if (linkValue == null) {
                    link = "";
                } else {
                    link = linkValue.trim();
                }
                String source;
                if (sourceValue == null) {
                    source = "";
                } else {
                    source = sourceValue.trim();
                }
                PreviewResult result;
                // The link is checked first, so an invalid link reports its own error even when
                // the source is invalid as well.
                if (!LinkUtils.isValidLink(link, 8192)) {
                    result = new PreviewResult("链接格式无效",
                            "请输入完整的网页、磁力或 ed2k 文件链接",
                            null);
                } else if (!source.isEmpty() && !"*".equals(source) && !PackageNames.isValid(source)) {
                    result = new PreviewResult("来源包名无效",
                            "来源可留空，或填写应用包名", null);
                } else {
                    // An empty source or "*" means any source app.
                    if (source.isEmpty() || "*".equals(source)) {
                        // A null source is stored in the bundle, so the resolver gets no source
                        // restriction.
                        source = null;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("url", link);
                    bundle.putString("source", source);
                    RouteResult route = RouteResolver.resolve(context, bundle);
                    String status = route.status;
                    // The "ambiguous" status is checked before the target, so it always gives its
                    // own message.
                    if ("ambiguous".equals(status)) {
                        result = new PreviewResult("存在多个已安装目标",
                                "同优先级有多个已安装目标应用，请通过应用开关或手动规则选择；无感识别不会自动打开",
                                null);
                    } else {
                        RouteTarget target = route.target;
                        if (target == null) {
                            "invalid_request".equals(status);
                            // The hint is chosen from the status, and "disabled" and
                            // "target_missing" each have their own text. Every other status,
                            // "invalid_request" among them, gets the generic no-rule text, and all
                            // three share the suffix added by concat.
                            String hint = ("disabled".equals(status) ? "请先开启应用流转"
                                    : "target_missing".equals(status)
                                    ? "候选应用未安装在当前用户中"
                                    : "当前来源和链接没有启用规则")
                                    .concat("；普通识别保留原打开方式，无感识别结束，不回放原网页");
                            result = new PreviewResult("未匹配到可用规则", hint, null);
                        } else {
                            Intent targetIntent = target.intent;
                            String targetPackage = target.packageName;
                            Map matcherTable = RuleMatcher.table;
                            // Rule matching runs separately from route resolution, on rules read
                            // freshly through a new store for this context.
                            MatchedRule candidate = RuleMatcher.match(context, link, source, new IceBridgeRuleStore(context).readRules()).rule;
                            // Only show the rule when it points at the resolved target.
                            if (candidate == null || targetPackage.equals(candidate.targetPackage)) {
                                matched = candidate;
                            }
                            // There are three cases: the link is used unchanged when the intent's
                            // data string equals it; otherwise it is either a change of scheme
                            // only or a rewrite to an adapted app entry.
                            String linkHint = link.equals(targetIntent.getDataString())
                                    ? "链接保持原样，不改写地址"
                                    : LinkUtils.isSchemeOnlyChange(LinkUtils.normalize(link))
                                    ? "仅规范协议头，文件名、哈希和参数保持原样"
                                    : "使用已适配的应用入口，保留对应分享信息；部分网盘在应用内网页打开";
                            String title = "已匹配到" + pageController.appLabel(targetPackage);
                            StringBuilder builder = new StringBuilder("目标包名：").append(targetPackage);
                            // The matching condition, the source condition and the rule origin
                            // ("manual" or online) are added only when a matching rule agrees with
                            // the target.
                            if (matched != null) {
                                String ruleSource = matched.source;
                                previewDetail = new StringBuilder("\n匹配条件：").append(matched.condition)
                                        .append("\n来源条件：")
                                        .append("*".equals(ruleSource) ? "所有应用" : pageController.appLabel(ruleSource))
                                        .append("\n规则来源：")
                                        .append("manual".equals(matched.origin) ? "手动" : "在线").toString();
                            }
                            // The body lists the target package, then any rule details, then the
                            // link hint, and ends with the note that the preview neither unfreezes
                            // nor opens the app.
                            String body = builder.append(previewDetail).append("\n").append(linkHint)
                                    .append("\n预览不会解冻或打开应用")
                                    .toString();
                            targetIntent.getDataString();
                            result = new PreviewResult(title, body, matched);
                        }
                    }
                }
                // Every path above assigns result, so the preview state always receives exactly
                // one PreviewResult.
                isPreviewLoading.setValue(result);
                return Unit.INSTANCE;
        }
    }
}
