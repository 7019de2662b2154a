/*
 * Scales a line's font metrics to a fixed pixel height while keeping the descent-to-height ratio.
 * For example, lineHeight 20.3 gives a target of 21; with ascent -16 and descent 4, descent
 * becomes ceil(4 × 21/20) = 5 and ascent 5 - 21 = -16.
 */
package unnamed;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

/**
* Supplies a line height in pixels while preserving Android's baseline proportions.
*/
public final class FixedLineHeightSpan implements LineHeightSpan {
  public final float lineHeight;
  public FixedLineHeightSpan(float value) { lineHeight = value; }
  @Override
  public void chooseHeight(CharSequence text, int start, int end, int spanStart, int lineNumber, Paint.FontMetricsInt fontMetricsInt) {
    int value;
    // A zero or negative metric height returns unchanged, which avoids dividing by zero below.
    if (((value = (fontMetricsInt.descent - fontMetricsInt.ascent)) <= 0)) return;
    int target = (int) (float) Math.ceil(lineHeight);
    value = (int) Math.ceil(((double) fontMetricsInt.descent) * (((((float) target) * 1) / ((float) value))));
    fontMetricsInt.descent = value;
    fontMetricsInt.ascent = value - target;
  }
}
