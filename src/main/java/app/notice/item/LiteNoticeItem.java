/*
 * Binds notices whose content type is 2 into the lite card layout. After the shared time,
 * long-press and checkbox setup from NoticeItem, it parses the message content JSON as a list. It
 * then shows only the first entry's title, description and picture, and sizes the picture to the
 * screen width. Taps on the card's four views all go to one debounced LiteNoticeClickListener.
 */
package app.notice.item;

import android.app.Activity;
import android.widget.ImageView;

import app.notice.NoticeFragment;
import app.recycler.CommonViewHolder;
import app.storage.MiscUtilsKt;
import app.util.ViewUtils;
import notice.ui.NoticeTagSpan;
import notice.ui.NoticeUtils;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.module.dlut_notice.bean.DlutNoticeContentBean;

import java.lang.reflect.Type;
import java.util.List;

public class LiteNoticeItem extends NoticeItem {
    public LiteNoticeItem(NoticeFragment adapter) {
        super(adapter);
    }

    @Override
    public boolean matches(Object item, int position) {
        NoticeBean noticeBean = (NoticeBean) item;
        int contentType = NoticeUtils.getContentType(noticeBean);
        return contentType == 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_multiple_notice_lite;
    }

    @Override
    public void onBind(CommonViewHolder holder, Object item, int position) {
        NoticeBean noticeBean = (NoticeBean) item;
        super.bindCommon(holder, noticeBean, position);
        final Type type = new LiteNoticeContentToken().getType();
        // The message content is a JSON array, and only element 0 is used. If it parses to null or
        // an empty list, nothing card-specific is bound.
        final List<DlutNoticeContentBean> contentBeans = WhistleUtils.gson.fromJson(noticeBean.getMsg_content(), type);
        if (!MiscUtilsKt.isListEmpty(contentBeans)) {
            DlutNoticeContentBean contentBean = contentBeans.get(0);
            // For message type 4 the title span is built from the whole notice; for other types
            // the first entry's title is tagged with the message type.
            holder.setText(R.id.tv_notice_title, noticeBean.getMsg_type() == 4 ? NoticeTagSpan.create(context, noticeBean) : NoticeTagSpan.createWithText(context, contentBean.getTitle(), noticeBean.getMsg_type()));
            holder.setTextString(R.id.tv_notice_desc, contentBean.getDescription());
            ImageView imageView = (ImageView) holder.findView(R.id.iv_notice_big);
            // Image width is the screen width minus 26 dp on each side, and height keeps a 1.8:1
            // ratio. For example, a 1080 px screen at 3x density gives 1080 - 156 = 924 px wide
            // and 513 px high. The cast requires the context to be an Activity.
            int viewSize = ViewUtils.getScreenSize((Activity) context).x - MiscUtilsKt.dpToPx(context, 26) * 2;
            imageView.getLayoutParams().width = viewSize;
            imageView.getLayoutParams().height = (int) (viewSize * 1.0 / 1.8);
            String picurl = contentBean.getPicurl();
            ImageView ivNoticeImgBig = (ImageView) holder.findView(R.id.iv_notice_big);
            if (null != ivNoticeImgBig)
                ImageLoaderUtils.displayImageForPath(picurl, ivNoticeImgBig, ImageLoaderUtils.noScaleOptions, null, null);
            // One listener with a 200 interval is shared by the container, image, title and
            // description, so a tap on any of them behaves the same.
            LiteNoticeClickListener clickListener = new LiteNoticeClickListener(this, 200, holder, noticeBean, contentBean);
            holder.setOnClickListener(R.id.item_container, clickListener);
            holder.setOnClickListener(R.id.iv_notice_big, clickListener);
            holder.setOnClickListener(R.id.tv_notice_title, clickListener);
            holder.setOnClickListener(R.id.tv_notice_desc, clickListener);
        }
    }
}
