/*
 * Extends BaseAdapter for a list adapter; its item id is just the position, and it reports that
 * not all items are enabled.
 */
package app.common.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class PlaceholderAdapter extends BaseAdapter {
	public static final int ZERO = 0; 

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		throw null;
	} 

	@Override
	public int getCount() {
		throw null;
	}

	@Override
	public Object getItem(int position) {
		throw null;
	}

	@Override
	public long getItemId(int position) {
		// Each item id equals its position, so ids change whenever items move.
		return position;
	}
 
	@Override
	public int getViewTypeCount() {
		throw null;
	}

	@Override
	public int getItemViewType(int position) {
		throw null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		throw null;
	}

}
