package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.Toast;

/**
 * Kind 1: the bridge's answer to a result card whose target app it is thawing. Code 1 carries the
 * launch intent under "target", code 0 means the thaw failed. Only the card still waiting
 * (ResultWindowHooks.currentSession) acts on it: it opens the target, or tells the user to tap the
 * card again. A card whose 23 s wait already ended ignores the answer.
 */
public final class ResultCardReceiver extends ResultReceiver {
    public final ClickableViewState session;
    public final int kind;

    public ResultCardReceiver(Handler handler, ClickableViewState session, int kind) {
        super(handler);
        this.session = session;
        this.kind = kind;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (ResultWindowHooks.currentSession != session) return;
        ResultWindowHooks.currentSession = null;
        Intent target = resultCode == 1 && resultData != null ? resultData.getParcelable("target") : null;
        if (target == null && resultCode == 1 && session.pendingAction != null) target = session.pendingAction.target;
        if (target == null) {
            Toast.makeText(session.context, "未能确认原目标已解冻，请重新点击识别卡片。", Toast.LENGTH_SHORT).show();
            return;
        }
        session.context.startActivity(new Intent(target).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
