/*
 * Orders sent-notice row maps newest first by the send_time of the NoticeBean stored under key
 * "msg"; the fragment passed to the constructor is not kept.
 */
package app.notice.listener;

import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.module.notice.view.MySentNoticeFragment;

import java.util.Comparator;
import java.util.Map;

public class SentNoticeMapTimeComparator implements Comparator {

    public SentNoticeMapTimeComparator(MySentNoticeFragment fragment) {
    }

    @Override
    public int compare(Object o1, Object o2) {
        Map m1 = (Map) o1;
        Map m2 = (Map) o2;
        NoticeBean bean1 = (NoticeBean) m1.get("msg");
        NoticeBean bean2 = (NoticeBean) m2.get("msg");
        long l1 = bean1.getSend_time();
        long l2 = bean2.getSend_time();
        // Descending order: send times 200 and 100 give -1, so 200 sorts first; equal times give
        // 0.
        if (l1 > l2) return -1;
        else if (l1 == l2) return 0;
        else return 1;
    }
}
