// Stand-in for the host app's miui.contentcatcher.sdk.listener.IContentListenerCallback: only the members this module's hooks look up; not the real class.
package miui.contentcatcher.sdk.listener;

import miui.contentcatcher.sdk.ClientCatcherResult;

/** The catcher calls this with each result; the type of TextContentExtensionService.mCallback. */
public interface IContentListenerCallback {
    void onContentReceived(ClientCatcherResult result);
}
