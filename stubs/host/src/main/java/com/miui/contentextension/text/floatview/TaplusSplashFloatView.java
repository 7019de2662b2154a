// Stand-in for the host app's com.miui.contentextension.text.floatview.TaplusSplashFloatView: only the members this module's hooks look up; not the real class.
package com.miui.contentextension.text.floatview;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.LinearLayout;

import java.lang.reflect.Method;

import com.miui.contentextension.data.recognition.TextRecommendationInfo;
import com.miui.contentextension.services.TextContentExtensionService;
import com.miui.contentextension.text.cardview.TaplusRecommendShrinkCard;
import com.miui.contentextension.utils.AppsUtils;
import com.miui.contentextension.view.SessionRelativeLayout;

import io.github.libxposed.api.StandInFramework;

/**
 * The recognition float window: mMainView (a SessionRelativeLayout) holds mRecognitionCard,
 * which holds the recommendation cards. initRecommendCards gives each bound
 * TaplusRecommendShrinkCard a click listener that is this file's sixth anonymous class,
 * TaplusSplashFloatView$6, the name ResultWindowHooks loads; its only field of type
 * TextRecommendationInfo is the captured card model.
 */
public class TaplusSplashFloatView extends BaseFloatView {
    static {
        // The host's float view declares five anonymous classes before the card click listener.
        // These five stand for them, so that the listener keeps the binary name $6.
        new Object() {};
        new Object() {};
        new Object() {};
        new Object() {};
        new Object() {};
    }

    // The host's calls of members a module may hook go through the stand-in framework's call().
    private static final Method SET_ON_CLICK_LISTENER, START_ACTIVITY, GENERATE_OPEN_INTENT;

    static {
        try {
            SET_ON_CLICK_LISTENER = View.class.getDeclaredMethod("setOnClickListener", View.OnClickListener.class);
            START_ACTIVITY = AppsUtils.class.getDeclaredMethod("startActivity", Context.class, Intent.class);
            GENERATE_OPEN_INTENT = AppsUtils.class.getDeclaredMethod("generateOpenIntent", Context.class, TextRecommendationInfo.class);
        } catch (NoSuchMethodException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** Declared here, boolean. */
    boolean mIsClipboardView;
    LinearLayout mRecognitionCard;
    /** The service that shows this view, when the context is one. */
    TextContentExtensionService mService;

    public TaplusSplashFloatView(Context context, boolean clipboardView) {
        super(context);
        mIsClipboardView = clipboardView;
        if (context instanceof TextContentExtensionService service) {
            mService = service;
            service.mSplashFloatView = this;
        }
        mRecognitionCard = new LinearLayout(context);
        mRecognitionCard.setOrientation(LinearLayout.VERTICAL);
        SessionRelativeLayout main = new SessionRelativeLayout(context);
        main.addView(mRecognitionCard);
        main.setOnTouchListener((view, event) -> dispatchTouchEvent(event));
        mMainView = main;
        wmParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
    }

    /** Instance, void: adds the window. */
    public void showRecognizeFloatView() {
        if (mIsShowing) return;
        mContext.getSystemService(WindowManager.class).addView(mMainView, wmParams);
        mIsShowing = true;
        mIsFinishing = false;
    }

    /** Instance, void: with TalkBack on, announces that an image is being recognized. */
    public void talkBackForImageIfNeed() {
        AccessibilityManager manager = mContext.getSystemService(AccessibilityManager.class);
        if (manager != null && manager.isTouchExplorationEnabled()) {
            mRecognitionCard.announceForAccessibility("正在识别图片");
        }
    }

    /** Instance, void: sets the click listener of every card bound to a TextRecommendationInfo. */
    public void initRecommendCards() {
        for (int index = 0; index < mRecognitionCard.getChildCount(); index++) {
            View card = mRecognitionCard.getChildAt(index);
            if (!(card instanceof TaplusRecommendShrinkCard) || !(card.getTag() instanceof TextRecommendationInfo)) continue;
            TextRecommendationInfo info = (TextRecommendationInfo) card.getTag();
            StandInFramework.call(SET_ON_CLICK_LISTENER, card, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StandInFramework.call(START_ACTIVITY, null, mContext,
                            StandInFramework.call(GENERATE_OPEN_INTENT, null, mContext, info));
                }
            });
        }
    }

    /** Instance, returns boolean: a touch outside the window closes it. */
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_OUTSIDE || !mIsShowing) return false;
        mIsFinishing = true;
        mContext.getSystemService(WindowManager.class).removeView(mMainView);
        mIsShowing = false;
        return true;
    }
}
