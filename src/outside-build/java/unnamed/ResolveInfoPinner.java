/*
 * Holds a resolved activity, a selected flag, a label and a packed text range; when invoked with a
 * Request it launches that target through BinderParamNames.launcher, then closes the request and
 * returns Unit.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ResolveInfo;

public final class ResolveInfoPinner implements ValueFunction {
 public final boolean selected;
 public final CharSequence label;
 public final long packedRange;
 public final ResolveInfo resolveInfo;
 public final Context context;

 public ResolveInfoPinner(Context context, ResolveInfo resolveInfo, boolean selected, CharSequence label, long packedRange) {
  this.context = context;
  this.resolveInfo = resolveInfo;
  this.selected = selected;
  this.label = label;
  this.packedRange = packedRange;
 }

 @Override
 public final Object invoke(Object p) {
  Request request = (Request)p;
  TargetLauncher launcher = BinderParamNames.launcher;
  Context context = this.context;
  ResolveInfo resolveInfo = this.resolveInfo;
  Boolean selected = this.selected;
  CharSequence label = this.label;
  // The packed long is turned into a TextRange only when the call happens.
  TextRange range = new TextRange(this.packedRange);
  launcher.launch(context, resolveInfo, selected, label, range);
  // The request is closed only after launch returns; if launch throws, this line is not reached.
  request.close();
  return Unit.INSTANCE;
 }
}
