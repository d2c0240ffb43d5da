/*
 * Sorts NoticeBean objects newest first by send_time; the fragment passed to the constructor is
 * ignored.
 */
package app.notice.listener;

import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.module.notice.view.MySentNoticeFragment;

import java.util.Comparator;

public class SentNoticeTimeComparator implements Comparator {

    public SentNoticeTimeComparator(MySentNoticeFragment fragment) {
    }

    @Override
    public int compare(Object o1, Object o2) {
        NoticeBean bean1 = (NoticeBean) o1;
        NoticeBean bean2 = (NoticeBean) o2;
        long l1 = bean1.getSend_time();
        long l2 = bean2.getSend_time();
        // Comparing with > and == keeps the result in -1..1 with no long-to-int overflow; a send
        // time of 500 sorts before 300.
        if (l1 > l2) return -1;
        else if (l1 == l2) return 0;
        else return 1;
    }
}
