package unnamed;

import android.animation.ValueAnimator;

/** Each frame of the Lens result sheet's height animation. */
public final class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ImageBottomSheet sheet;

    public HeightUpdateListener(ImageBottomSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        sheet.setSheetHeight((Integer) animation.getAnimatedValue());
    }
}
