// Stand-in for the host app's com.miui.contentextension.services.TextContentExtensionService: only the members this module's hooks look up; not the real class.
package com.miui.contentextension.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;

import com.miui.contentextension.data.recognition.ImageRecognition;
import com.miui.contentextension.data.recognition.TextRecommendationUtils;
import com.miui.contentextension.text.floatview.TaplusSplashFloatView;

import java.util.Map;

import miui.contentcatcher.sdk.ClientCatcherResult;
import miui.contentcatcher.sdk.Token;
import miui.contentcatcher.sdk.listener.IContentListenerCallback;

/**
 * The recognition service. A start begins a pick; the content catcher answers through mCallback
 * (a test plays the catcher by calling mCallback.onContentReceived); the result goes to the text
 * or the image task. Members and static-ness are the ones the hooks check (TaplusModule,
 * SourceScopeHooks, PickController, ScopeCaptureHook, LensHookManager).
 */
public class TextContentExtensionService extends Service {
    /** Static boolean: the clipboard view is showing instead of a recognition. */
    static boolean sIsClipboardViewShowing;
    /** Static, typed exactly ClientCatcherResult: the result being recognized. */
    static ClientCatcherResult mCatcherResult;
    /** Static boolean: the current task has ended. */
    static boolean sIsTaskFinished;
    private static String sInjectorPackage;
    private static String sInjectorActivity;
    private static Bitmap sBitmap;
    /** The recognition float view this service shows (the recognition menu retention checks it). */
    public TaplusSplashFloatView mSplashFloatView;

    /**
     * Instance field typed exactly IContentListenerCallback. Its value is the first anonymous class
     * of this file, so its binary name is TextContentExtensionService$1; it uses the service, so it
     * carries the outer-instance field this$0 (the retention hook checks both).
     */
    IContentListenerCallback mCallback = new IContentListenerCallback() {
        @Override
        public void onContentReceived(ClientCatcherResult result) {
            parseInjectorToken(result);
            if (!initPresentationType(result)) return;
            Map<String, Object> image = result.getParams("image_pick");
            if (image != null && !image.isEmpty()) onPickImage(result);
            else onPickText(result);
        }
    };

    /** TextContentExtensionService$AppStateWatcher: told when an app's foreground activities change. */
    public class AppStateWatcher {
        public void onForegroundActivitiesChanged(int pid, int uid, boolean foregroundActivities) {
            // Another app coming to the front ends the recognition.
            if (foregroundActivities && uid != Process.myUid()) quitByDefault("app_changed", false, false);
        }
    }

    /** Static, returns String: the package the current recognition came from. */
    public static String getInjectorPackage() {
        return sInjectorPackage;
    }

    /** Static, returns String: the activity the current recognition came from. */
    public static String getInjectorActivity() {
        return sInjectorActivity;
    }

    /** Static, returns Bitmap: the picked image. */
    public static Bitmap getBitmap() {
        return sBitmap;
    }

    /** Static, void. */
    public static void setBitmap(Bitmap bitmap) {
        sBitmap = bitmap;
    }

    /** Static boolean: the result holds both a text and an image pick. */
    public static boolean isOtherMode() {
        ClientCatcherResult result = mCatcherResult;
        if (result == null) return false;
        Map<String, Object> text = result.getParams("text_pick");
        Map<String, Object> image = result.getParams("image_pick");
        return text != null && !text.isEmpty() && image != null && !image.isEmpty();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Instance, returns int. An intent with "clipboard_data" shows the clipboard view, any other starts a pick. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sIsClipboardViewShowing = intent != null && intent.hasExtra("clipboard_data");
        if (!sIsClipboardViewShowing) onStartPick();
        return START_NOT_STICKY;
    }

    /** Instance, void: a new pick starts; the catcher answers through mCallback. */
    public void onStartPick() {
        sIsTaskFinished = false;
        mCatcherResult = null;
        sBitmap = null;
    }

    /** Instance, void: records the source app from the result's token. */
    public void parseInjectorToken(ClientCatcherResult result) {
        Token token = result == null ? null : result.getInjectorToken();
        sInjectorPackage = token == null ? null : token.packageName;
        sInjectorActivity = token == null ? null : token.activityName;
    }

    /** Instance, returns boolean: whether the result is presented at all. */
    public boolean initPresentationType(ClientCatcherResult result) {
        return result != null && result.getInjectorToken() != null;
    }

    /** Instance, void. */
    public void onPickText(ClientCatcherResult result) {
        mCatcherResult = result;
        startPickTextTask();
    }

    /** Instance, void. */
    public void onPickImage(ClientCatcherResult result) {
        mCatcherResult = result;
        startPickImageTask();
    }

    /** Instance, void: segments the picked text and asks for recommendations. */
    public void startPickTextTask() {
        ClientCatcherResult result = mCatcherResult;
        Map<String, Object> params = result == null ? null : result.getParams("text_pick");
        Object mode = params == null ? null : params.get("pick_mode");
        String text = mode instanceof Bundle ? ((Bundle) mode).getString("viewContent") : null;
        if (text == null) return;
        TextRecommendationUtils.getTextSegmentResponse(this, text, false);
        TextRecommendationUtils.tryToGetRecommendation(this, text, getInjectorPackage());
    }

    /** Instance, void: keeps the picked image and starts OCR on it. */
    public void startPickImageTask() {
        ClientCatcherResult result = mCatcherResult;
        Map<String, Object> params = result == null ? null : result.getParams("image_pick");
        Object mode = params == null ? null : params.get("image_pick_mode");
        Object bitmap = mode instanceof Bundle ? ((Bundle) mode).getParcelable("viewBitmap") : null;
        if (!(bitmap instanceof Bitmap)) return;
        setBitmap((Bitmap) bitmap);
        ImageRecognition.doImageRecognize((Bitmap) bitmap);
    }

    /** Instance, void. */
    public void cancelTask() {
        sIsTaskFinished = true;
    }

    /** Instance: leaves the recognition. */
    public void quitByDefault(String reason, boolean animate, boolean force) {
        cancelTask();
        stopSelf();
    }

    /** Instance, void. */
    @Override
    public void onDestroy() {
        sIsTaskFinished = true;
        mCatcherResult = null;
        super.onDestroy();
    }
}
