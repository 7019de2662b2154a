/*
 * Shows a bitmap in a dialog above a bottom sheet. The image fills the space above the sheet, and
 * the sheet holds a drag-handle header, a toolbar with a button that starts disabled, and an empty
 * content area. updateMaxHeight derives the expanded and collapsed heights from the container's
 * inner height. setSheetHeight and animateBetweenStates then split that height between sheet and
 * image. dismissSheet and destroy are one-shot teardown guarded by isDestroyed, and detaching the
 * anchor view from its window triggers them; static helpers walk view trees for scrollability and
 * hit testing.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public final class ImageBottomSheet implements View.OnAttachStateChangeListener {
    public final View anchorView;
    public final ImageView imageView;
    public final FrameLayout container;
    public final SheetLayout sheetView;
    public final LinearLayout headerContainer;
    public final FrameLayout contentContainer;
    public final Button originalPageButton;
    public final SheetDialog dialog;
    public final LensLauncher destroyAction;
    public boolean isShowing;
    public boolean isExpanded;
    public boolean isDestroyed;
    public SwitchBooleanSupplier supplier;
    public LensLauncher launcher;
    public ValueAnimator heightAnimator;
    /**
     * Height last applied by setSheetHeight, used as the start value of the next animation.
     */
    public int currentHeight;
    public int collapsedHeight;
    /**
     * Usable container height in pixels; it stays 0 until a layout with non-zero height, which
     * animateBetweenStates treats as not yet measured.
     */
    public int maxHeight;

    public ImageBottomSheet(View anchorView, Bitmap bitmap, LensLauncher destroyAction) {
        this.anchorView = anchorView;
        this.destroyAction = destroyAction;
        // Night mode is read once from the anchor's configuration, so the colors are fixed at
        // construction and do not follow later theme changes.
        int nightMode =
                anchorView.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        boolean isDarkMode = nightMode == Configuration.UI_MODE_NIGHT_YES;
        int sheetColor =
                isDarkMode
                        ? Color.rgb(25, 25, 25)
                        : Color.WHITE;
        int dragHandleColor =
                isDarkMode
                        ? 0xFF707070
                        : Color.LTGRAY;
        int buttonTextColor =
                isDarkMode
                        ? 0xFF8AB4F8
                        : 0xFF1967D2;
        dialog = new SheetDialog(this, anchorView.getContext());

        container = new FrameLayout(anchorView.getContext());
        container.setOnClickListener(new ViewClickHandler(this, 0));
        imageView = new ImageView(anchorView.getContext());

        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setContentDescription("当前选中图片");
        // 24 dp on every side; dpToPx scales by display density, so at density 3 this is 72 px.
        imageView.setPadding(dpToPx(24), dpToPx(24), dpToPx(24), dpToPx(24));

        // A null or recycled bitmap is not set, leaving the ImageView empty.
        if (bitmap != null && !bitmap.isRecycled()) {
            imageView.setImageBitmap(bitmap);
        }

        // Height starts at 0; setSheetHeight later gives the image whatever part of maxHeight the
        // sheet does not use.
        FrameLayout.LayoutParams imageParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, Gravity.TOP);
        container.addView(imageView, imageParams);

        sheetView = new SheetLayout(this);
        sheetView.setOrientation(LinearLayout.VERTICAL);
        sheetView.setClickable(true);
        sheetView.setAccessibilityDelegate(new SheetAccessibilityDelegate(this));
        sheetView.setPadding(dpToPx(12), 0, dpToPx(12), 0);

        GradientDrawable sheetBackground = new GradientDrawable();
        sheetBackground.setColor(sheetColor);

        float radius = dpToPx(28);
        // Radii come as x/y pairs in the order top-left, top-right, bottom-right, bottom-left, so
        // only the two top corners are rounded.
        sheetBackground.setCornerRadii(
                new float[]{
                        radius, radius,
                        radius, radius,
                        0, 0,
                        0, 0
                });
        sheetView.setBackground(sheetBackground);

        // Pinned to the bottom with height 0 until updateMaxHeight applies a real height.
        FrameLayout.LayoutParams sheetParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, Gravity.BOTTOM);
        container.addView(sheetView, sheetParams);

        headerContainer = new LinearLayout(anchorView.getContext());
        headerContainer.setOrientation(LinearLayout.VERTICAL);

        FrameLayout dragHandleContainer = new FrameLayout(anchorView.getContext());
        View dragHandle = new View(anchorView.getContext());

        GradientDrawable handleBackground = new GradientDrawable();
        handleBackground.setColor(dragHandleColor);
        handleBackground.setCornerRadius(dpToPx(2));
        dragHandle.setBackground(handleBackground);

        FrameLayout.LayoutParams handleParams =
                new FrameLayout.LayoutParams(dpToPx(36), dpToPx(4), Gravity.CENTER);
        dragHandleContainer.addView(dragHandle, handleParams);
        dragHandleContainer.setContentDescription("向上滑动展开识图结果，向下滑动收起");

        // A fixed 20 dp strip around the centered 36 by 4 dp handle.
        LinearLayout.LayoutParams headerParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(20));
        headerContainer.addView(dragHandleContainer, headerParams);

        LinearLayout toolbarContainer = new LinearLayout(anchorView.getContext());
        toolbarContainer.setGravity(Gravity.CENTER_VERTICAL);

        View spacer = new View(anchorView.getContext());
        // A weight-1 spacer takes the free width and pushes the button to the right end.
        LinearLayout.LayoutParams spacerParams =
                new LinearLayout.LayoutParams(0, 1, 1f);
        toolbarContainer.addView(spacer, spacerParams);

        originalPageButton = new Button(anchorView.getContext());

        originalPageButton.setText("原网页");
        originalPageButton.setAllCaps(false);
        originalPageButton.setMinWidth(dpToPx(72));
        // Starts disabled; destroy disables it again.
        originalPageButton.setEnabled(false);
        originalPageButton.setBackgroundColor(Color.TRANSPARENT);
        originalPageButton.setElevation(0);
        originalPageButton.setStateListAnimator(null);
        originalPageButton.setPadding(dpToPx(12), 0, dpToPx(12), 0);

        // Specs are matched in order: the first applies when the button is not enabled and gives
        // gray, and the empty second spec matches every other state.
        ColorStateList buttonTextColorList =
                new ColorStateList(
                        new int[][]{
                                new int[]{-android.R.attr.state_enabled},
                                new int[0]
                        },
                        new int[]{
                                isDarkMode
                                        ? 0xFF777777
                                        : 0xFFAAAAAA,
                                buttonTextColor
                        });
        originalPageButton.setTextColor(buttonTextColorList);
        originalPageButton.setContentDescription("当前图片会话的原网页暂不可用");

        originalPageButton.setOnClickListener(new ViewClickHandler(this, 1));
        LinearLayout.LayoutParams buttonParams =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        toolbarContainer.addView(originalPageButton, buttonParams);

        LinearLayout.LayoutParams toolbarParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerContainer.addView(toolbarContainer, toolbarParams);

        LinearLayout.LayoutParams headerContainerParams =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sheetView.addView(headerContainer, headerContainerParams);

        contentContainer = new FrameLayout(anchorView.getContext());
        // Height 0 with weight 1 lets the content area take whatever sheet height remains below
        // the header.
        LinearLayout.LayoutParams contentParams =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
        sheetView.addView(contentContainer, contentParams);

        container.addOnLayoutChangeListener(new LayoutChangeHandler(this, 1));
        container.setOnApplyWindowInsetsListener(new InsetsHandler(this));
        dialog.setContentView(container);
        // Taps outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DismissHandler(this));
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        // Losing the anchor's window dismisses the dialog and destroys the sheet.
        dismissSheet();
    }

    /**
     * Rounds dp times density to the nearest pixel; 24 dp at density 2.75 is 66 px.
     */
    public final int dpToPx(int dp) {
        float density = anchorView.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Recomputes heights from the container's inner height and reapplies the current state without
     * animation. The collapsed height is 45% of the maximum, but at least 180 dp and never above
     * the maximum. At density 3, 180 dp is 540 px: with maxHeight 2000 the 45% share is 900, so
     * 900; with 1000 the share of 450 loses to 540; with 400 the result is capped at 400.
     */
    public final void updateMaxHeight() {
        int available =
                Math.max(
                        0, container.getHeight() - container.getPaddingTop() - container.getPaddingBottom());
        // Zero means not laid out yet and an unchanged height needs no work, so repeated layout
        // passes return early.
        if ((available == 0) || (available == maxHeight)) return;

        maxHeight = available;
        collapsedHeight =
                Math.min(maxHeight, Math.max(dpToPx(180), Math.round(maxHeight * 0.45f)));

        // A running animation would overwrite the new height on its next frame, so it is cancelled
        // first.
        if (heightAnimator != null) {
            heightAnimator.cancel();
        }

        if (isExpanded) {
            setSheetHeight(maxHeight);
        } else {
            setSheetHeight(collapsedHeight);
        }
    }

    /**
     * Sheet and image share maxHeight: with maxHeight 2000 and height 900 the image gets 1100, and
     * at height 2000 it gets 0 and is hidden so it takes no space.
     */
    public final void setSheetHeight(int height) {
        currentHeight = height;

        ViewGroup.LayoutParams sheetParams = sheetView.getLayoutParams();

        sheetParams.height = height;
        sheetView.setLayoutParams(sheetParams);

        ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
        imageParams.height = Math.max(0, maxHeight - height);
        imageView.setLayoutParams(imageParams);

        imageView.setVisibility((imageParams.height <= 0) ? View.GONE : View.VISIBLE);
    }

    /**
     * Records the target state first so that a deferred run or updateMaxHeight uses it. Before the
     * first measurement the work is posted to the container's queue and the method returns.
     */
    public final void animateBetweenStates(boolean expand) {
        isExpanded = expand;

        if (maxHeight == 0) {
            TaggedRunnable postLayout = new TaggedRunnable(15, this);
            container.post(postLayout);
            return;
        }

        if (heightAnimator != null) {
            heightAnimator.cancel();
        }

        int target = isExpanded ? maxHeight : collapsedHeight;
        int from = currentHeight;

        // Already at the target, so the height is applied directly instead of starting a
        // zero-length animation.
        if (target == from) {
            setSheetHeight(target);
            return;
        }

        // Animates from the last applied height over 180 ms with deceleration, and
        // HeightUpdateListener receives each frame.
        heightAnimator = ValueAnimator.ofInt(from, target);
        heightAnimator.setDuration(180);
        heightAnimator.setInterpolator(new DecelerateInterpolator());

        heightAnimator.addUpdateListener(new HeightUpdateListener(this));
        heightAnimator.start();
    }

    /**
     * Dismisses the dialog only when isShowing is set, then always destroys; calls after
     * destruction return at once.
     */
    public final void dismissSheet() {
        if (isDestroyed) return;

        if (isShowing) {
            dialog.dismiss();
        }

        destroy();
    }

    /**
     * Teardown that runs once: it cancels the animation, stops listening to the anchor, drops the
     * image and callbacks, then runs destroyAction. isDestroyed is set first, so re-entry from
     * that action returns early. The finally clause empties the content area even if destroyAction
     * throws.
     */
    public final void destroy() {
        if (isDestroyed) return;

        isDestroyed = true;
        isShowing = false;

        if (heightAnimator != null) {
            heightAnimator.cancel();
        }

        anchorView.removeOnAttachStateChangeListener(this);
        imageView.setImageDrawable(null);
        originalPageButton.setEnabled(false);
        launcher = null;
        supplier = null;

        try {
            destroyAction.run();
        } finally {
            contentContainer.removeAllViews();
        }
    }

    /**
     * True if this visible view or any visible descendant can still scroll toward the top
     * (direction -1); a view that is not visible hides its whole subtree.
     */
    public static boolean canScrollUpRecursively(View view) {
        if (view.getVisibility() != View.VISIBLE) return false;

        if (view.canScrollVertically(-1)) return true;

        if (!(view instanceof ViewGroup group)) return false;

        for (int i = 0; i < group.getChildCount(); i++) {
            if (canScrollUpRecursively(group.getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports whether the point, given in this view's own coordinates, lands on a visible WebView
     * or SurfaceView anywhere in the tree. Points outside the bounds and views that are not
     * visible fail at once.
     */
    public static boolean hitTestNonWebContent(View view, float parentX, float parentY) {
        if (view.getVisibility() != View.VISIBLE) return false;

        if ((parentX < 0)
                || (parentY < 0)
                || (parentX >= view.getWidth())
                || (parentY >= view.getHeight())) {
            return false;
        }

        if ((view instanceof WebView) || (view instanceof SurfaceView)) {
            return true;
        }

        if (!(view instanceof ViewGroup group)) {
            return false;
        }

        // Children are tried from last to first, so views drawn on top are hit first.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            // Converts to child coordinates by adding the parent's scroll and subtracting the
            // child's position and translation: parentX 100, scrollX 0, left 40 and translationX
            // 10 give 50.
            float childX = parentX + group.getScrollX() - child.getLeft() - child.getTranslationX();
            float childY = parentY + group.getScrollY() - child.getTop() - child.getTranslationY();

            if (hitTestNonWebContent(child, childX, childY)) {
                return true;
            }
        }
        return false;
    }
}
