/*
 * Routes a tap on a received-notice row to the OnClickListener stored in that row's data map under
 * itemKeys[4].
 */
package app.notice.listener;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prirarix.whistle.module.notice.view.MyReceivedNoticeFragment;

import java.util.Map;

public class NoticeItemClickListener implements AdapterView.OnItemClickListener {
    public final MyReceivedNoticeFragment fragment;

    public NoticeItemClickListener(MyReceivedNoticeFragment myReceivedNoticeFragment) {
        this.fragment = myReceivedNoticeFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // The position includes header views, so with one header, position 3 becomes index 2 in
        // noticeList.
        i -= ((ListView) adapterView).getHeaderViewsCount();
        // Positions past the last item, such as a footer row, do nothing.
        if (i < this.fragment.noticeList.size()) {
            Map<String, Object> map = this.fragment.noticeList.get(i);
            // A row without a listener under that key ignores the tap.
            if (map.get(this.fragment.itemKeys[4]) != null) {
                ((View.OnClickListener) map.get(this.fragment.itemKeys[4])).onClick(view);
            }
        }
    }
}
