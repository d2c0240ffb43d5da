/*
 * Binds notices of content type 1 to the link card. It parses the message content JSON, takes the
 * first entry, and uses one of two layouts. With a url or schema, the card shows a next arrow,
 * clamps title and description to two lines, and opens the link on tap. Without either, the full
 * text is shown and inline links are made clickable through a shared UrlClickMovement. Taps on the
 * card body, title and description all go to one LinkNoticeClickListener.
 */
package app.notice.item;

import android.text.TextUtils;
import android.widget.TextView;

import app.notice.NoticeFragment;
import app.recycler.CommonViewHolder;
import app.storage.MiscUtilsKt;
import app.common.widget.UrlClickMovement;
import notice.ui.NoticeTagSpan;
import notice.ui.NoticeUtils;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.utils.MessageUtils;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.dlut_notice.bean.DlutNoticeContentBean;

import java.lang.reflect.Type;
import java.util.List;

public class NoticeLinkItem extends NoticeItem {
    public NoticeLinkItem(NoticeFragment adapter) {
        super(adapter);
    }

    @Override
    public boolean matches(Object item, int position) {
        NoticeBean noticeBean = (NoticeBean) item;
        int contentType = NoticeUtils.getContentType(noticeBean);
        return contentType == 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_link_notice;
    }

    @Override
    public void onBind(final CommonViewHolder holder, Object item, final int position) {
        NoticeBean noticeBean = (NoticeBean) item;
        super.bindCommon(holder, noticeBean, position);
        final Type type = new NoticeContentListToken().getType();
        List<DlutNoticeContentBean> contentBeans = WhistleUtils.gson.fromJson(noticeBean.getMsg_content(), type);
        if (!MiscUtilsKt.isListEmpty(contentBeans)) {
            DlutNoticeContentBean contentBean = contentBeans.get(0);
            LinkNoticeClickListener clickListener = new LinkNoticeClickListener(this, holder, noticeBean, contentBean);
            // The next arrow shows whenever the entry has a url or a schema; an entry with only a
            // schema still counts as a link.
            boolean linkClickEnabled = !TextUtils.isEmpty(contentBean.getUrl()) || !TextUtils.isEmpty(contentBean.getSchema());
            holder.setVisible(R.id.instruct_to_next, linkClickEnabled);
            TextView tvNoticeDesc = (TextView) holder.findView(R.id.tv_notice_desc);
            TextView tvNoticeTitle = (TextView) holder.findView(R.id.tv_notice_title);
            String description = contentBean.getDescription();
            // A null or empty description becomes an empty string, so the text setters below
            // always receive text.
            if (TextUtils.isEmpty(description)) {
                description = "";
            }
            // This test is the inverse of linkClickEnabled, so it runs only for entries with
            // neither url nor schema.
            if (TextUtils.isEmpty(contentBean.getUrl()) && TextUtils.isEmpty(contentBean.getSchema())) {
                tvNoticeDesc.setMaxLines(Integer.MAX_VALUE);
                tvNoticeDesc.setEllipsize(null);
                tvNoticeDesc.setLinkTextColor(context.getResources().getColor(R.color.text_color_4150aa));
                // buildLinkText turns the description into spannable text, and links inside it use
                // the text_color_4150aa resource colour.
                tvNoticeDesc.setText(MessageUtils.buildLinkText(description, true, false), TextView.BufferType.SPANNABLE);
                // UrlClickMovement.instance is created once, on first use, and then reused by
                // every link card.
                if (UrlClickMovement.instance == null) {
                    UrlClickMovement.instance = new UrlClickMovement();
                }
                tvNoticeDesc.setMovementMethod(UrlClickMovement.instance);
                tvNoticeTitle.setMaxLines(Integer.MAX_VALUE);
                tvNoticeTitle.setEllipsize(null);
            } else {
                // Link entries show a two-line preview ending in an ellipsis. Each branch sets
                // both line limit and ellipsize on both views, so a reused view never keeps the
                // other mode's settings.
                tvNoticeDesc.setMaxLines(2);
                tvNoticeDesc.setEllipsize(TextUtils.TruncateAt.END);
                tvNoticeDesc.setText(description);
                tvNoticeTitle.setMaxLines(2);
                tvNoticeTitle.setEllipsize(TextUtils.TruncateAt.END);
            }
            tvNoticeTitle.setText(noticeBean.getMsg_type() == 4 ? NoticeTagSpan.create(context, noticeBean) : NoticeTagSpan.createWithText(context, contentBean.getTitle(), noticeBean.getMsg_type()));
            // Unlike the other cards, the tap listener goes on popup_base_view rather than
            // item_container.
            holder.setOnClickListener(R.id.popup_base_view, clickListener);
            holder.setOnClickListener(R.id.tv_notice_title, clickListener);
            holder.setOnClickListener(R.id.tv_notice_desc, clickListener);
        }
    }
}
