/*
 * Shows the WebView of an active LensSession full-screen so the user can work with the page. It
 * finds the session from the request_id extra and builds a label, a button and a content frame. It
 * then moves the session's WebView into that frame and reports the opening to the session. The
 * return_to_sheet extra picks between viewing the session and returning to it, or a required
 * interaction whose back press cancels the whole session.
 */
package io.github.quadarex.taplusbridge.lens;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.LensClickListener;
import unnamed.LensSession;

public final class LensInteractionActivity extends Activity {
    public LensSession session;

    public boolean returnToSheet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = LensSession.findActive(getIntent().getStringExtra("request_id"));
        if (session == null) {
            finish();
            return;
        }
        // This flag is read only after a session is found. It picks the label and button text
        // here, and the back and destroy behavior later.
        returnToSheet = getIntent().getBooleanExtra("return_to_sheet", false);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView label = new TextView(this);
        label.setText(returnToSheet ?
                "Google Lens 原网页（当前图片会话）" :
                "Google Lens 网页确认\n完成必要交互后，真实结果会返回传送门。");
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        label.setPadding(padding, padding, padding, padding);
        root.addView(label);
        Button cancel = new Button(this);
        cancel.setText(returnToSheet ? "返回识图结果" : "取消本次识图");
        cancel.setOnClickListener(new LensClickListener(0, this));
        root.addView(cancel);
        FrameLayout content = new FrameLayout(this);
        // Height 0 with weight 1 makes the frame fill whatever height the label and button leave.
        root.addView(content, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // A closed session, or one without a WebView, leaves nothing to show, so the activity
        // ends.
        if (session == null || session.closed || session.webView == null) {
            finish();
            return;
        }
        // Move the session's WebView into this activity and undo the hidden page controls.
        session.releaseViewHost();
        session.webView.setTranslationY(0);
        session.webView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewParent oldParent = session.webView.getParent();
        // A View can have only one parent, so it must leave its old container; otherwise addView
        // would throw.
        if (oldParent instanceof ViewGroup) ((ViewGroup) oldParent).removeView(session.webView);
        // Recording this activity lets the back handler check that it still owns the WebView.
        session.interactionActivity = this;
        content.addView(session.webView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        session.webView.evaluateJavascript("(function(){\n  const observer=window.__taplusLensControlsObserver;\n  if(observer){observer.disconnect();delete window.__taplusLensControlsObserver}\n  for(const e of document.querySelectorAll('[data-taplus-lens-hidden=\"1\"]')){\n    const value=e.dataset.taplusLensDisplay||'',priority=e.dataset.taplusLensPriority||'';\n    if(value)e.style.setProperty('display',value,priority);else e.style.removeProperty('display');\n    delete e.dataset.taplusLensHidden;delete e.dataset.taplusLensDisplay;delete e.dataset.taplusLensPriority;\n  }\n})();\n", null);
        session.webView.onResume();
        session.deliverStatus(returnToSheet ? "session_viewer_opened" : "interaction_opened",
                "当前网页会话已打开");
        session.scheduleReadyCheck();
    }

    @Override
    public void onBackPressed() {
        if (session == null) {
            super.onBackPressed();
            return;
        }
        if (returnToSheet) {
            // In viewer mode, back first walks the page history. It leaves only when there is no
            // history or another activity holds the WebView.
            if (session.interactionActivity == this && session.webView != null &&
                    session.webView.canGoBack()) {
                session.webView.goBack();
                return;
            }
            session.onInteractionClosed(this);
            finish();
            return;
        }
        // In interaction mode, back does not finish the activity itself; it ends the session as
        // cancelled.
        session.finish("cancelled", "已取消网页识图");
    }

    @Override
    public void onDestroy() {
        if (session != null) {
            // A finishing viewer closes the interaction. Any other destroy, such as in interaction
            // mode or on a configuration change, only detaches this activity from the session.
            if (returnToSheet && isFinishing()) {
                session.onInteractionClosed(this);
            } else {
                session.detachActivity(this);
            }
        }
        super.onDestroy();
    }
}
