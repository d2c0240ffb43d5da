/*
 * Sends a tap on a row of the collected-notice list to the click handler stored in that row's data
 * map under fragment.itemKeys[2].
 */
package app.notice.listener;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prirarix.whistle.module.notice.view.MyCollectedNoticeFragment;

import java.util.Map;

public class CollectedNoticeItemClickListener implements AdapterView.OnItemClickListener {
    private final MyCollectedNoticeFragment fragment;

    public CollectedNoticeItemClickListener(MyCollectedNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position counts header views, so the header count is subtracted to index
        // fragment.notices; with one header, position 3 reads notices.get(2).
        Map data = fragment.notices.get(position - ((ListView) parent).getHeaderViewsCount());
        View.OnClickListener listener = (View.OnClickListener) data.get(fragment.itemKeys[2]);
        listener.onClick(view);
    }
}
