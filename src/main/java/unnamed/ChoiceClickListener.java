/*
 * Routes an index picked in a chooser to one of four actions on the host activity, chosen by the
 * kind fixed at construction. Kind 0 launches the rules stored under a package key. Kind 1
 * forwards a base intent to the picked activity. Kind 2 either opens a second selector or groups
 * links. Any other kind confirms adding the links grouped under the picked key. The host, data and
 * items fields are cast according to kind, so the constructor arguments must match the kind that
 * accept later handles.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.activity.ComponentActivity;

import io.github.quadarex.taplusbridge.drag.DragActivity;
import io.github.quadarex.taplusbridge.links.LinkChoiceActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.IntConsumer;

public final class ChoiceClickListener implements IntConsumer {
	/**
	 * Holds a LinkedHashMap for kind 0 and the default branch, an Intent for kind 1 and an
	 * ArrayList of links for kind 2. A mismatched type fails at the cast in accept.
	 */
	public final Cloneable data;
	public final ComponentActivity host;
	public final ArrayList items;
	public final int kind;

	/**
	 * Fixes kind at 0, so items must hold package-name strings that are keys of data.
	 */
	public ChoiceClickListener(final DragActivity host, final LinkedHashMap data, final ArrayList items) {
		this.kind = 0;
		this.host = host;
		this.data = data;
		this.items = items;
	}

	public ChoiceClickListener(final ComponentActivity host, final ArrayList items, final Cloneable data, final int kind) {
		this.kind = kind;
		this.host = host;
		this.items = items;
		this.data = data;
	}

	@Override
	public void accept(final int input) {
		final int kind = this.kind;
		final Cloneable data = this.data;
		final ArrayList items = this.items;
		final ComponentActivity host = this.host;
		switch (kind) {
		case 2: {
			final LinkChoiceActivity linkActivity = (LinkChoiceActivity) host;
			final ArrayList links = (ArrayList) data;
			if (linkActivity.ensureValid()) {
				// Input 0 opens a further selector over the same items, whose SelectionConsumer is
				// built with kind 2; any other input groups the links by their target instead.
				if (input == 0) {
					if (linkActivity.ensureValid()) {
						UiHelpers.showTargetSelector(linkActivity, "选择要打开的网页", items, new SelectionConsumer(linkActivity, items, 2));
					}
				} else {
					linkActivity.groupLinksByTarget(links);
				}
				return;
			}
			return;
		}
		case 0: {
			final DragActivity targetActivity = (DragActivity) host;
			final LinkedHashMap linkedHashMap = (LinkedHashMap) data;
			// A package name with no entry in the map gives null rules, which are passed on as
			// they are.
			final List rules = (List) linkedHashMap.get(items.get(input));
			final String packageName = (String) items.get(input);
			targetActivity.launchRules(packageName, rules);
			return;
		}
		case 1: {
			final DragActivity shareActivity = (DragActivity) host;
			final Intent basIntent = (Intent) data;
			// With dragging disabled the activity simply closes without starting any target.
			if (!shareActivity.isDragEnabled()) {
				shareActivity.finish();
			} else {
				final ResolveInfo resolveInfo = ((ResolvedActivityEntry) items.get(input)).resolveInfo;
				try {
					final DragActivity dragActivity = shareActivity;
					final Intent intent = basIntent;
					// Builds a copy of the base intent so the stored one stays unchanged, then
					// pins the copy to the picked package and activity class.
					dragActivity.startActivity(new Intent(intent).setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name)));
					shareActivity.finish();
				} catch (RuntimeException e) {
					shareActivity.showErrorAndFinish("分享目标暂不可用");
				}
			}
			return;
		}
		default: {
			final LinkChoiceActivity choiceActivity = (LinkChoiceActivity) host;
			final LinkedHashMap targetGroups = (LinkedHashMap) data;
			// An index outside items is ignored, and so is a call made while the activity fails
			// ensureValid.
			if (choiceActivity.ensureValid() && input >= 0 && input < items.size()) {
				final List value = (List) targetGroups.get(items.get(input));
				choiceActivity.confirmAddLinks((String) items.get(input), value);
			}
			return;
		}
		}
	}
}
