/*
 * Turns a long press into a call of the stored click listener, gated by a ConditionalCheck that is
 * read again on every press, so a condition that changes after construction takes effect at once.
 */
package unnamed;

import android.view.View;

// 只在条件满足时才转发点击事件; 长按始终视为已处理
public final class ConditionalLongClickListener implements  View.OnLongClickListener {
    public final ConditionalCheck condition;
    public final View.OnClickListener clickListener;

    public ConditionalLongClickListener(ConditionalCheck condition, View.OnClickListener clickListener) {
        this.condition = condition;
        this.clickListener = clickListener;
    }

    @Override
    public boolean onLongClick(View v) {
        if (condition.getAsBoolean()) {
            clickListener.onClick(v);
        }
        return true;
    }
}
