/*
 * Renders one of two rule-management panels, chosen by classId. Case 0 draws a column of rows
 * tagged rules.online, rules.import, rules.export and rules.clear, followed by a
 * rules.manage.close button. Any other id draws an online panel with an enable toggle, a cache
 * details text, a sync button and an online.close button. Both branches read the same SessionInfo
 * snapshot. Their click handlers capture the shared rulesState, cacheState, syncing and
 * PageController objects. Each handler is kept in the composer slot and rebuilt only when one of
 * its captured inputs reports a change, so later passes reuse the same instances.
 */
package unnamed;

public final class CacheRulesContent implements t50 {
   /**
    * Picks the branch in h: 0 for the rule-management column, any other value for the online
    * panel.
    */
   public final int classId;
   public final cx0 $rulesState;
   public final SessionInfo $cacheInfo;
   /**
    * Cast to the import launcher (cs0) in case 0 and to the online action (e50) otherwise, so the
    * caller must pass a matching type for the classId.
    */
   public final Object $manualEditor;
   public final PageController $onlineEditor;
   /**
    * Cast to the export launcher (cs0) in case 0 and to the result callback (p50) otherwise.
    */
   public final Object $securityEditor;
   public final cx0 $cacheState;
   /**
    * Holds a Boolean. The online panel reads it for the sync button label and its fourth argument,
    * and the export and refresh handlers capture it.
    */
   public final cx0 $syncing;

   public CacheRulesContent(cx0 rulesState, SessionInfo cacheInfo, Object manualEditor, PageController onlineEditor,
         Object securityEditor, cx0 cacheState, cx0 syncing, int classId) {
      this.classId = classId;
      this.$rulesState = rulesState;
      this.$cacheInfo = cacheInfo;
      this.$manualEditor = manualEditor;
      this.$onlineEditor = onlineEditor;
      this.$securityEditor = securityEditor;
      this.$cacheState = cacheState;
      this.$syncing = syncing;
   }

   /**
    * Called with the composer and a changed-bits Integer, and always returns the unit value. When
    * composer.N returns false, the whole group is skipped through composer.Q.
    */
   @Override
   public final Object h(Object composerArg, Object changedArg) {
      int classId = this.classId;
      z82 unit = z82.a;
      nu0 modifier = nu0.a;
      // Sentinel compared with composer.K() to spot a slot that holds no stored handler yet.
      bl1 empty = wl.a;
      Object second = this.$securityEditor;
      Object first = this.$manualEditor;
      SessionInfo cacheInfo = this.$cacheInfo;
      switch (classId) {
         case 0: {
            cs0 importLauncher = (cs0) first;
            cs0 exportLauncher = (cs0) second;
            l60 composer = (l60) composerArg;
            int changed = (Integer) changedArg;
            // The low bit of changed is passed as is, and the second argument compares the two low
            // bits with 2. For example, changed = 2 gives false and changed = 3 gives true.
            if (composer.N(changed & 1, (changed & 3) != 2)) {
               // The outer column modifier scales a value read through composer.j(lm.u) by 0.6.
               qu0 columnModifier = ds1.d(modifier, du.a(((um0) (qb2) composer.j(lm.u)).a()) * 0.6F, 1);
               oa spacing = new oa(12.0F, true, new ka(0));
               ed start = ComposeKeys.q;
               oj columnPolicy = mj.a(spacing, start, composer, 6);
               int compositeKey = Long.hashCode(composer.T);
               f61 locals = composer.l();
               qu0 materialized = ComponentMatcher.M(composer, columnModifier);
               // Each node follows the same order: open with Z, branch on S, then set policy,
               // locals, key and modifier through u32.j with the ComposeKeys setters. The inner
               // column repeats this order below.
               composer.Z();
               if (composer.S) {
                  composer.k();
               } else {
                  composer.j0();
               }
               bf setPolicy = ComposeKeys.A;
               u32.j(setPolicy, composer, columnPolicy);
               bf setLocals = ComposeKeys.z;
               u32.j(setLocals, composer, locals);
               Integer key = compositeKey;
               bf setKey = ComposeKeys.B;
               u32.j(setKey, composer, key);
               u32.i(composer);
               bf setModifier = ComposeKeys.y;
               u32.j(setModifier, composer, materialized);
               // A second column opens inside the first and holds the four rows. The first
               // composer.p(true) closes it.
               qu0 innerModifier = ju.R(new nk0(1.0F, false), ju.J(composer));
               oj innerPolicy = mj.a(e2.f, start, composer, 0);
               int innerKey = Long.hashCode(composer.T);
               f61 innerLocals = composer.l();
               qu0 innerMaterialized = ComponentMatcher.M(composer, innerModifier);
               composer.Z();
               if (composer.S) {
                  composer.k();
               } else {
                  composer.j0();
               }
               u32.j(setPolicy, composer, innerPolicy);
               u32.j(setLocals, composer, innerLocals);
               e20.j(innerKey, composer, setKey, composer);
               u32.j(setModifier, composer, innerMaterialized);
               long revision = cacheInfo.revision;
               String source = cacheInfo.source;
               int ruleCount = cacheInfo.ruleCount;
               // The separator and source are appended only when source is non-null and
               // gw1.U(source) is false. Otherwise the suffix is empty. For example, revision 7
               // and 120 rules with a null source give a summary ending right after the count
               // text.
               String sourceSuffix = source != null && !gw1.U(source) ? " \u00b7 ".concat(source) : "";
               String summary = e20.f(new StringBuilder("\u672c\u5730\u7f13\u5b58 r").append(revision).append(" \u00b7 ")
                     .append(ruleCount), " \u6761", sourceSuffix);
               qu0 onlineTag = ns0.I(modifier, "rules.online");
               wk trailing = fq.y(556088125, new ex(this.$cacheState, 15), composer);
               cx0 rulesState = this.$rulesState;
               // Handler pattern used for every button. The value from composer.K() is kept unless
               // f/h reports a changed input or the slot still equals the empty sentinel. In
               // either of those cases a new handler is built and passed to g0.
               boolean onlineChanged = composer.f(rulesState);
               Object onlineClick = composer.K();
               if (onlineChanged || onlineClick == empty) {
                  // e71 is reused for several buttons, with a different trailing int each time (11
                  // here, 12 clear, 13 done, 15 back). This gives each button its own handler.
                  onlineClick = new e71(rulesState, 11);
                  composer.g0(onlineClick);
               }
               wi.a("\u5728\u7ebf\u89c4\u5219", onlineTag, summary, null, trailing, (e50) onlineClick, composer, 1572918,
                     3508);
               qu0 importTag = ns0.I(modifier, "rules.import");
               boolean importChanged = composer.h(importLauncher);
               Object importClick = composer.K();
               if (importChanged || importClick == empty) {
                  importClick = new j6(29, importLauncher);
                  composer.g0(importClick);
               }
               wi.a("\u5bfc\u5165\u624b\u52a8\u89c4\u5219", importTag,
                     "\u517c\u5bb9 IceBridge JSON \u89c4\u5219\u6587\u4ef6", null, null, (e50) importClick, composer,
                     3126, 3572);
               qu0 exportTag = ns0.I(modifier, "rules.export");
               PageController controller = this.$onlineEditor;
               // Non-short-circuit | makes all three of h, h and f run on every pass, even when
               // the first already reports a change.
               boolean exportChanged = composer.h(controller) | composer.h(exportLauncher) | composer.f(rulesState);
               Object exportClick = composer.K();
               if (exportChanged || exportClick == empty) {
                  // This z21 call takes an extra trailing 2. The refresh handler in the other
                  // branch uses a four-argument constructor instead.
                  exportClick = new z21(controller, exportLauncher, this.$syncing, rulesState, 2);
                  composer.g0(exportClick);
               }
               wi.a("\u5bfc\u51fa\u624b\u52a8\u89c4\u5219", exportTag,
                     "\u4fdd\u5b58\u6765\u6e90\u3001\u7f51\u7ad9\u3001\u76ee\u6807\u4e0e\u5907\u6ce8", null, null,
                     (e50) exportClick, composer, 3126, 3572);
               qu0 clearTag = ns0.I(modifier, "rules.clear");
               boolean clearChanged = composer.f(rulesState);
               Object clearClick = composer.K();
               if (clearChanged || clearClick == empty) {
                  clearClick = new e71(rulesState, 12);
                  composer.g0(clearClick);
               }
               wi.a("\u6e05\u7a7a\u624b\u52a8\u89c4\u5219", clearTag,
                     "\u4fdd\u7559\u5df2\u6821\u9a8c\u7684\u5728\u7ebf\u89c4\u5219", null, null, (e50) clearClick,
                     composer, 3126, 3572);
               // Closes the inner column, so the button below sits directly in the outer column.
               composer.p(true);
               boolean doneChanged = composer.f(rulesState);
               Object doneClick = composer.K();
               if (doneChanged || doneClick == empty) {
                  doneClick = new e71(rulesState, 13);
                  composer.g0(doneClick);
               }
               e2.j("\u5b8c\u6210", (e50) doneClick, ns0.I(ds1.a, "rules.manage.close"), false, 0.0F, 0.0F, 0.0F,
                     wf.a(composer), null, null, composer, 390, 3960);
               // Closes the outer column opened at the start of this branch.
               composer.p(true);
            } else {
               composer.Q();
            }
            return unit;
         }
         default: {
            // For any classId other than 0, first is the online action and second is the result
            // callback.
            e50 onlineAction = (e50) first;
            p50 onResult = (p50) second;
            l60 composer = (l60) composerArg;
            int changed = (Integer) changedArg;
            if (composer.N(changed & 1, (changed & 3) != 2)) {
               qu0 columnModifier = ds1.d(modifier, du.a(((um0) (qb2) composer.j(lm.u)).a()) * 0.6F, 1);
               oa spacing = new oa(12.0F, true, new ka(0));
               ed start = ComposeKeys.q;
               oj columnPolicy = mj.a(spacing, start, composer, 6);
               int compositeKey = Long.hashCode(composer.T);
               f61 locals = composer.l();
               qu0 materialized = ComponentMatcher.M(composer, columnModifier);
               composer.Z();
               if (composer.S) {
                  composer.k();
               } else {
                  composer.j0();
               }
               bf setPolicy = ComposeKeys.A;
               u32.j(setPolicy, composer, columnPolicy);
               bf setLocals = ComposeKeys.z;
               u32.j(setLocals, composer, locals);
               Integer key = compositeKey;
               bf setKey = ComposeKeys.B;
               u32.j(setKey, composer, key);
               u32.i(composer);
               bf setModifier = ComposeKeys.y;
               u32.j(setModifier, composer, materialized);
               qu0 innerModifier = ju.R(new nk0(1.0F, false), ju.J(composer));
               // Unlike case 0, which uses e2.f, this inner column uses the same 12.0F arrangement
               // as the outer one.
               oj innerPolicy = mj.a(new oa(12.0F, true, new ka(0)), start, composer, 6);
               int innerKey = Long.hashCode(composer.T);
               f61 innerLocals = composer.l();
               qu0 innerMaterialized = ComponentMatcher.M(composer, innerModifier);
               composer.Z();
               if (composer.S) {
                  composer.k();
               } else {
                  composer.j0();
               }
               u32.j(setPolicy, composer, innerPolicy);
               u32.j(setLocals, composer, innerLocals);
               e20.j(innerKey, composer, setKey, composer);
               u32.j(setModifier, composer, innerMaterialized);
               ke2.p("\u4f7f\u7528 IceBridge \u81ea\u6709\u89c4\u5219\u6e90\uff0c\u5b8c\u6574\u5feb\u7167\u6821\u9a8c\u540e\u66ff\u6362\uff0c\u624b\u52a8\u89c4\u5219\u4e0d\u53d7\u5237\u65b0\u5f71\u54cd\u3002",
                     null, composer, 6, 2);
               // Read from the SessionInfo given at construction, so the toggle shows the snapshot
               // value rather than live state.
               boolean onlineEnabled = cacheInfo.onlineEnabled;
               qu0 enabledTag = ns0.I(modifier, "online.enabled");
               boolean actionChanged = composer.f(onlineAction);
               cx0 rulesState = this.$rulesState;
               // The change flags are combined with | so every input is checked on each pass.
               boolean stateChanged = actionChanged | composer.f(rulesState);
               PageController controller = this.$onlineEditor;
               boolean toggleChanged = stateChanged | composer.h(controller);
               Object toggle = composer.K();
               if (toggleChanged || toggle == empty) {
                  // The toggle handler, selected by 2, captures the action, cacheState, rulesState
                  // and controller.
                  toggle = new kh1(2, onlineAction, this.$cacheState, rulesState, controller);
                  composer.g0(toggle);
               }
               MathUtils2.f(onlineEnabled, (p50) toggle, "\u5141\u8bb8\u5728\u7ebf\u66f4\u65b0", enabledTag,
                     "\u5173\u95ed\u540e\u4ecd\u4f7f\u7528\u5df2\u6821\u9a8c\u7684\u7f13\u5b58", false, composer,
                     200064, 16336);
               // Revision, rule count, source and status go on separate lines. A null source or
               // status is printed as null by string concatenation.
               ke2.p("\u7f13\u5b58\u4fee\u8ba2\uff1ar" + cacheInfo.revision + "\n\u7f13\u5b58\u89c4\u5219\uff1a"
                     + cacheInfo.ruleCount + " \u6761\n\u6765\u6e90\uff1a" + cacheInfo.source
                     + "\n\u72b6\u6001\uff1a" + cacheInfo.status, ns0.I(modifier, "online.cache"), composer, 48, 0);
               ke2.p("\u5173\u95ed\u66f4\u65b0\u4ecd\u4f7f\u7528\u5df2\u6709\u7f13\u5b58\uff0c\u91cd\u65b0\u6253\u5f00\u9875\u9762\u4e0d\u4f1a\u6e05\u7a7a\u89c4\u5219\u3002",
                     null, composer, 6, 2);
               cx0 syncing = this.$syncing;
               // The cast and unboxing need syncing to hold a non-null Boolean, or a
               // NullPointerException is thrown here.
               String refreshLabel = ((Boolean) syncing.getValue()).booleanValue() ? "\u6b63\u5728\u540c\u6b65\u2026"
                     : "\u7acb\u5373\u540c\u6b65";
               boolean refreshChanged = composer.h(controller) | composer.f(onlineAction) | composer.f(onResult);
               Object refresh = composer.K();
               if (refreshChanged || refresh == empty) {
                  refresh = new z21(controller, syncing, onlineAction, onResult);
                  composer.g0(refresh);
               }
               e50 refreshClick = (e50) refresh;
               g20 fillWidth = ds1.a;
               // The fourth argument is true only when online updates are on and no sync is
               // running. For example, onlineEnabled true with syncing true gives false.
               e2.j(refreshLabel, refreshClick, ns0.I(fillWidth, "online.refresh"),
                     cacheInfo.onlineEnabled && !(Boolean) syncing.getValue(), 0.0F, 0.0F, 0.0F, wf.a(composer), null,
                     null, composer, 384, 3952);
               // Closes the inner column, so the back button sits in the outer column.
               composer.p(true);
               boolean backChanged = composer.f(rulesState);
               Object backClick = composer.K();
               if (backChanged || backClick == empty) {
                  backClick = new e71(rulesState, 15);
                  composer.g0(backClick);
               }
               e2.j("\u8fd4\u56de\u89c4\u5219\u7ba1\u7406", (e50) backClick, ns0.I(fillWidth, "online.close"), false,
                     0.0F, 0.0F, 0.0F, null, null, null, composer, 390, 4088);
               composer.p(true);
            } else {
               composer.Q();
            }
            return unit;
         }
      }
   }
}
