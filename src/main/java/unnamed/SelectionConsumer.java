/*
 * Turns a chosen list index into an action, picking one of three handlers by kind: 0 drives a drag
 * activity's copy-or-rules choice, 1 passes a browser entry to a result consumer, and any other
 * value launches a link from a link-choice activity. The owner and items are cast to the types
 * that kind expects, so the constructor caller must pair them correctly, or accept fails with a
 * ClassCastException.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.widget.Toast;

import io.github.quadarex.taplusbridge.bridge.LaunchPlanner;
import io.github.quadarex.taplusbridge.drag.DragActivity;
import io.github.quadarex.taplusbridge.links.LinkChoiceActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

public final class SelectionConsumer implements IntConsumer {
   public final int kind;
   public final Object owner;
   public final List items;

   public SelectionConsumer(Object owner, List items, int kind) {
      this.kind = kind;
      this.owner = owner;
      this.items = items;
   }

   @Override
   public final void accept(int index) {
      int kind = this.kind;
      List items = this.items;
      Object owner = this.owner;
      switch (kind) {
         case 0:
            {
               DragActivity activity = (DragActivity) owner;
               // When drag is disabled the activity just finishes, whatever the index.
               if (!activity.isDragEnabled()) {
                  activity.finish();
               } else if (index == 0) {
                  if (!activity.isDragEnabled()) {
                     activity.finish();
                  } else {
                     // Items are joined one per line, so ["a", "b"] is copied as "a\nb", and the
                     // toast reports the list size.
                     activity.getSystemService(ClipboardManager.class)
                           .setPrimaryClip(ClipData.newPlainText("已选链接", String.join("\n", items)));
                     Toast.makeText(activity, "已复制 " + items.size() + " 条链接", Toast.LENGTH_SHORT).show();
                     activity.finish();
                  }
               } else {
                  // Any nonzero index hands the whole list to the rules flow rather than the
                  // single item.
                  activity.handleLinkList("rules", items);
               }
               return;
            }
         case 1:
            {
               ResultConsumer consumer = (ResultConsumer) owner;
               // The index is not range-checked here, so an out-of-range value throws from
               // List.get.
               consumer.accept((BrowserInfo) items.get(index));
               return;
            }
         default:
            {
               LinkChoiceActivity activity = (LinkChoiceActivity) owner;
               ArrayList links = (ArrayList) items;
               // An out-of-range index is ignored silently in this branch.
               if (index >= 0 && index < links.size()) {
                  String url = (String) links.get(index);
                  if (activity.ensureValid()) {
                     Bundle bundle = new Bundle();
                     bundle.putString("url", url);
                     bundle.putString("source", activity.session.source);
                     bundle.putBoolean("ephemeral", true);
                     // The plan is built from the url, the session source and the ephemeral flag;
                     // a null plan means no usable, unique rule matched.
                     LaunchPlanner.Plan match = LaunchPlanner.plan(activity, bundle);
                     if (match == null) {
                        activity.showMessage("未找到可用且唯一的规则，请在模块内检查匹配条件。");
                     } else {
                        activity.dispatchLink(bundle, match);
                     }
                  }
               }
               return;
            }
      }
   }
}
