package unnamed;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;

import io.github.libxposed.api.XposedModule;

// The rest of TaskSupplier.get(): the cases that serve the hooks and read AppInstanceResolver,
// ContextHolder, HookInstaller, ClipboardItem and SourceScopeHooks. They go back into the switch of
// TaskSupplier.get() with those classes.
final class TaskSupplier {
    public Object get() {
        switch (kind) {
            case 0:
                AppInstanceResolver appRef=(AppInstanceResolver)source; ContextHolder hostRefCleaner=(ContextHolder)target;
                Context hostContext=(Context)appRef.get();
                if(hostContext==null||!((HookInstaller)hostRefCleaner.hookInstaller).isSupportedHost(hostContext))return null;
                try {
                    BaseBundle recognitionBundle=TapPlusRecognitionUtils.fetchBundle(hostContext,Bundle.EMPTY,"recognition_channels");
                    // All three fields must be present with the expected types; otherwise no
                    // channels are supplied.
                    if(recognitionBundle==null||!recognitionBundle.getBoolean("active")||!(recognitionBundle.get("identity") instanceof String)||!(recognitionBundle.get("channels") instanceof String))return null;
                    RecognitionChannels routes=RecognitionChannels.fromJson((String)recognitionBundle.get("channels"));
                    return new ClipboardItem((String)recognitionBundle.get("identity"),
                        routes.isEnabled(CaptureSource.CLIPBOARD),
                        routes.isEnabled(CaptureSource.SERVER));
                } catch (RuntimeException ex) {
                    return null;
                }
            case 1:
                SourceScopeHooks scopeHooks=(SourceScopeHooks)source; Context hookTarget=(Context)target;
                try {
                    boolean ownerUnavailable = false;
                    // A uid below 100000 belongs to user 0; only an unsandboxed user-0 process
                    // asks the live owner.
                    boolean hostRuntime = android.os.Process.myUid() / 100000 == 0 && !TapPlusRecognitionUtils.isSandboxed(hookTarget);
                    if(hostRuntime){
                        try {
                            BaseBundle owner=TapPlusRecognitionUtils.fetchBundle(hookTarget,Bundle.EMPTY,"source_scope");
                            // A missing policy counts as unavailable and falls through to the
                            // stored snapshot.
                            if(owner==null||!owner.containsKey("policy"))throw new IllegalStateException("scope_unavailable");
                            scopeHooks.state = SourceScope.parse(owner.getString("policy")); return scopeHooks.state;
                        }catch(RuntimeException unavailable){ownerUnavailable = true;}
                    }
                    String snapshot=((XposedModule)scopeHooks.module).getRemotePreferences("taplus-runtime-v1")
                        .getString("owner_configuration",null);
                    RoutingConfig owner=RoutingConfig.parse(snapshot);
                    // The snapshot must be for user 0 and build 103. If the live owner could not
                    // be reached, only a managed scope is accepted.
                    if(owner.userId!=0||owner.buildNumber!=103||ownerUnavailable&&!owner.sourceScope.managed)throw new IllegalStateException("scope_snapshot_mismatch");
                    scopeHooks.state = owner.sourceScope; return scopeHooks.state;
                }catch(RuntimeException invalid){if(scopeHooks.state!=null&&scopeHooks.state.managed)return scopeHooks.state;throw invalid;}
        }
    }
}
