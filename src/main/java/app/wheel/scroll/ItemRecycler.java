package app.wheel.scroll;

import android.view.View;

import com.prirarix.whistle.common.widget.spinnerwheel.AbstractWheel;

import java.util.List;

/**
 * 类似于ListView的Recycler
 */
public class ItemRecycler {
	public List<View> emptyViews; // 存放空布局
	public List<View> cachedViews; // 存放view
	public AbstractWheel wheel;

	public ItemRecycler(AbstractWheel wheel) {
		this.wheel = wheel;
	}

	/**
	 * Returns first available cached view
	 * 
	 * @return the first view or null if there are no cached views
	 */
	public final View takeCachedView(List<View> cache) {
		// Removes and returns the head of the list. A null or empty list yields null, so the
		// caller must build a new view.
		if (cache != null && cache.size() > 0) {
			View view = cache.get(0);
			cache.remove(0);
			return view;
		}

		return null;
	}

}
