package unnamed;

import java.io.File;

/**
 * Kind 0, run on the session's worker: uploads the image and hands the result to the main thread
 * (DispatchTask2 kind 11), which opens the result page in the session's WebView.
 */
public final class UploadTask implements Runnable {
    public final LensSession session;
    public final LensUploader uploader;
    public final File file;
    public final String mimeType;
    public final int width;
    public final int height;
    public final int kind;

    public UploadTask(LensSession session, LensUploader uploader, File file, String mimeType,
                      int width, int height, int kind) {
        this.session = session;
        this.uploader = uploader;
        this.file = file;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                PaintWrapper result = uploader.uploadImage(file, mimeType, width, height,
                        session.appContext.getResources().getConfiguration().getLocales().get(0),
                        new CancelSignal(session));
                LensSession.mainHandler.post(new DispatchTask2(11, session, result));
                break;
            }
        }
    }
}
