/*
 * Full-screen overlay that shows a preview card mapping each drag direction to its configured
 * target, and dims it with a centered loading message while loading is true. Each size change
 * discards the old card, recycling its bitmap, and builds a new one for the new width, height and
 * center. Children draw first, so the loading veil always covers the card.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.FrameLayout;

import io.github.quadarex.taplusbridge.drag.DragActivity;

import java.util.HashMap;
import java.util.List;

public final class DragOverlayView extends FrameLayout {

    public final DragActivity activity;
    public PreviewCardView preview;
    public boolean loading;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * host supplies the view's context, while activity is kept so its config can be read whenever
     * the card is rebuilt.
     */
    public DragOverlayView(DragActivity activity, DragActivity host) {
        super(host);
        this.activity = activity;
        setContentDescription("拖向屏幕四边彩虹，接触震动后松手；回到中央取消");
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas); // 预览子卡片先绘制
        if (loading) {
            // Alpha 0x99 (153 of 255, about 60%) dims the card beneath; cy is used as the text
            // baseline, so the message sits just above the vertical center.
            canvas.drawColor(0x99080D19);
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            paint.setColor(0xFFFFFFFF);
            // 19 is scaled by scaledDensity so the user's font scale applies; at a scaledDensity
            // of 3 the text is 57 pixels.
            paint.setTextSize(19f * getResources().getDisplayMetrics().scaledDensity);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("正在读取拖拽内容…", cx, cy, paint);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // 尺寸变化时回收旧预览的位图并重建预览
        if (preview != null) {
            Bitmap oldBmp = preview.previewBitmap;
            if (oldBmp != null) {
                oldBmp.recycle();
                preview.previewBitmap = null;
            }
        }
        preview = null;
        removeAllViews();
        // A zero or negative size leaves the overlay empty with preview null.
        if (w <= 0 || h <= 0) return;
        HashMap directionBindings = new HashMap<>();
        for (String direction : (List<String>) DragConfig.DIRECTIONS) {
            directionBindings.put(direction, activity.config.targetFor(direction));
        }

        preview = new PreviewCardView(getContext(), (float) w, (float) h,
                getResources().getDisplayMetrics().density, w / 2f, h / 2f,
                directionBindings, null, null);
        preview.setShowPreview(false);
        // The card is added while the overlay is being laid out, which takes no new measure pass,
        // so it is measured here and the layout that follows gives it the overlay's size.
        preview.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        addView(preview, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
