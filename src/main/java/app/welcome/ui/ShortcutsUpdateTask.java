/*
 * Rebuilds the launcher shortcuts from the current cloud config. It first clears the shortcuts
 * recorded in the shared ShortcutsManager.shortcutIds list. It then refills that list with one
 * label per feature the config enables plus the scan entry, and publishes one dynamic shortcut per
 * label. The list is static and keeps its state across runs, so each run must empty it before
 * adding, or labels would pile up.
 */
package app.welcome.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.text.TextUtils;

import app.util.text.StringHelper;
import app.storage.MiscUtilsKt;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.CloudConfig;
import com.prirarix.whistle.module.welcome.utils.ShortcutsManager;
import com.prirarix.whistle.module.welcome.view.WelcomeActivity;

import java.util.ArrayList;
import java.util.Arrays;

public final class ShortcutsUpdateTask implements Runnable {
	public final WelcomeActivity activity;

	@Override
	public final void run() {
		Context context = this.activity;

		// Lazily creates the shared manager, checking again inside the lock so two threads cannot
		// both create one.
		if (ShortcutsManager.instance == null) {
			synchronized(ShortcutsManager.class) {
				if (ShortcutsManager.instance == null) {
					ShortcutsManager.instance = new ShortcutsManager();
				}
			}
		}

		ShortcutsManager manager = ShortcutsManager.instance;
		// Disable and remove the shortcuts published before rebuilding them
		if (!MiscUtilsKt.isListEmpty(ShortcutsManager.shortcutIds)) {
			for (int index = 0; index < ShortcutsManager.shortcutIds.size(); ++index) {
				// The system ShortcutManager is fetched again for each index and stored on the
				// manager. Pinned shortcuts can be disabled but not removed by the app, so the
				// matching ones are disabled with a message.
				for (ShortcutInfo info : (manager.shortcutManager = context.getSystemService(ShortcutManager.class)).getPinnedShortcuts()) {
					if (info.getId().equals("id" + index)) {
						manager.shortcutManager.disableShortcuts(Arrays.asList(info.getId()), "暂无改功能");
					}
				}

				manager.shortcutManager.removeDynamicShortcuts(Arrays.asList(StringHelper.concatWithInt("id", index)));
			}

			ShortcutsManager.shortcutIds.clear();
		}

		CloudConfig cloudConfig = WhistleApplication.instance.cloudConfig;
		if (cloudConfig != null) {
			if (!TextUtils.isEmpty(cloudConfig.getShortcutsCourseUrl())) {
				// The order of adding fixes the shortcut order: course, then virtual card, then
				// scan, which is always last.
				ShortcutsManager.shortcutIds.add(ShortcutsManager.Item.COURSE.name);
			}

			if (!TextUtils.isEmpty(cloudConfig.getVirtualCardUrl())) {
				ShortcutsManager.shortcutIds.add(ShortcutsManager.Item.VCARD.name);
			}
		}

		ShortcutsManager.shortcutIds.add(ShortcutsManager.Item.QRSCAN.name);
		manager.shortcutManager = context.getSystemService(ShortcutManager.class);

		ArrayList<ShortcutInfo> shortcuts = new ArrayList<>();
		for (int index = 0; index < ShortcutsManager.shortcutIds.size(); ++index) {
			String label = ShortcutsManager.shortcutIds.get(index);
			// The id is built from the loop index, so with course and scan enabled the ids end in
			// 0 and 1; the label serves as both short and long text.
			ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, StringHelper.concatWithInt("dlutShortCut", index)).setShortLabel(label).setLongLabel(label);
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			if (ShortcutsManager.Item.QRSCAN.name.equals(label)) {
				intent.setData(Uri.parse("whistledlut://op?intent=qrscan"));
				builder.setIcon(Icon.createWithResource(context, R.drawable.icon_short_scan));
			} else if (ShortcutsManager.Item.COURSE.name.equals(label)) {
				intent.setData(Uri.parse("whistledlut://op?intent=course"));
				builder.setIcon(Icon.createWithResource(context, R.drawable.icon_short_course));
			} else if (ShortcutsManager.Item.VCARD.name.equals(label)) {
				intent.setData(Uri.parse("whistledlut://op?intent=vcard"));
				builder.setIcon(Icon.createWithResource(context, R.drawable.icon_short_card));
			}

			ShortcutInfo shortcutInfo = builder.setIntent(intent).build();
			shortcuts.add(shortcutInfo);
		}
		// setDynamicShortcuts replaces the whole dynamic set with this list.
		manager.shortcutManager.setDynamicShortcuts(shortcuts);
	}

	public ShortcutsUpdateTask(WelcomeActivity activity) {
		this.activity = activity;
	}

}
