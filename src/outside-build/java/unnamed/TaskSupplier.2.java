package unnamed;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;

import io.github.libxposed.api.XposedModule;

// The rest of TaskSupplier.get(): case 0, which serves the recognition hooks and reads
// AppInstanceResolver, ContextHolder, HookInstaller and ClipboardItem. It goes back into the switch
// of TaskSupplier.get() with those classes.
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
        }
    }
}
