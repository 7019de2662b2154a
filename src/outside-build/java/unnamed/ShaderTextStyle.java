/*
 * Character span that applies an alpha and a shader derived from its brush to the TextPaint each
 * time text is drawn. The size state and the shader holder are both created once in the
 * constructor. updateDrawState applies the alpha through Batcher.applyAlpha and then sets the
 * shader from the holder's current value.
 */
package unnamed;

import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

public final class ShaderTextStyle extends CharacterStyle implements UpdateAppearance {
   public final ShaderPainter brush;
   public final float alpha;
   public final ParcelableMutableState sizeState;
   public final Lazy2 shader;

   public ShaderTextStyle(ShaderPainter brush, float alpha) {
      this.brush = brush;
      this.alpha = alpha;
      this.sizeState = LensPayloadUtils.createMutableState(new SizeKt(9205357640488583168L));
      this.shader = LensPayloadUtils.createScopedState(new CallableTask(5, this));
   }

   @Override
   public final void updateDrawState(TextPaint textPaint) {
      Batcher.applyAlpha(textPaint, this.alpha);
      textPaint.setShader((Shader)this.shader.getValue());
   }
}
