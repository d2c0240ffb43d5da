/*
 * Forwards a row click in the sent-notice list to the click listener stored in that row's data
 * map.
 */
package app.notice.listener;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prirarix.whistle.module.notice.view.MySentNoticeFragment;

import java.util.Map;

public class SentNoticeItemClickListener implements AdapterView.OnItemClickListener {

    public final MySentNoticeFragment fragment;

    public SentNoticeItemClickListener(MySentNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows are counted in position, so they are subtracted; with one header, position 3
        // maps to noticeList index 2.
        Map<String, Object> itemMap = fragment.noticeList.get(position - ((ListView) parent).getHeaderViewsCount());
        // The map must hold a View.OnClickListener under dataKeys[3], or this cast fails.
        View.OnClickListener listener //
                = (View.OnClickListener)itemMap.get(fragment.dataKeys[3]);
        listener.onClick(view);
    }

}
