/*
 * Dismisses a tip row in the user-selection list: it drops the row, refreshes the adapter and
 * clears a stored tip preference.
 */
package app.contact.select;

import android.view.View;

import app.database.GlobalPrefs;

import java.util.Map;

public class RemoveTipClickListener implements View.OnClickListener {
	public final SelectUserRootFragment fragment;
	public final Map tipItem;

	public RemoveTipClickListener(SelectUserRootFragment fragment, Map tipItem) {
		this.fragment = fragment;
		this.tipItem = tipItem;
	}

	@Override
	public void onClick(View v) {
		// The exact map passed in is removed from dataList, and the adapter is notified so the row
		// disappears.
		fragment.dataList.remove(tipItem);
		fragment.adapter.notifyDataSetChanged();
		// The fragment's showTips flag picks which global key is set to false: the select-user key
		// when true, the create-group key otherwise.
		if (fragment.showTips) {
			GlobalPrefs.putGlobalBoolean("sp_key_show_tips_select_user_auth", false);
		} else {
			GlobalPrefs.putGlobalBoolean("sp_key_show_tips_create_group_auth", false);
		}
	}

}
