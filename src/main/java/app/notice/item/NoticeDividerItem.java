/*
 * Binds notices of content type 4 to the divider layout. It does only the shared NoticeItem setup
 * of time label, long-press popup, selection checkbox and margins, and parses no content JSON.
 */
package app.notice.item;

import app.notice.NoticeFragment;
import app.recycler.CommonViewHolder;

import notice.ui.NoticeUtils;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.NoticeBean;

public class NoticeDividerItem extends NoticeItem {

    public NoticeDividerItem(NoticeFragment adapter) {
        super(adapter);
    }

    @Override
    public boolean matches(Object item, int position) {
        NoticeBean noticeBean = (NoticeBean) item;
        int contentType = NoticeUtils.getContentType(noticeBean);
        // Content type comes from NoticeUtils.getContentType. The binders in this package match
        // the values 1 to 4, one each.
        return contentType == 4;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_new_notice_divider;
    }

    @Override
    public void onBind(final CommonViewHolder holder, Object item, final int position) {
        NoticeBean noticeBean = (NoticeBean) item;
        super.bindCommon(holder, noticeBean, position);
    }
}
