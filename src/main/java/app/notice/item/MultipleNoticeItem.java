/*
 * Binds notices of content type 3, which carry several content entries, into the multi-article
 * card. The shared time, checkbox and margin setup from NoticeItem.bindCommon runs first. The
 * first entry fills the card head (title, large picture, description) and gets a
 * MultipleNoticeHeadClickListener. Each later entry is inflated as a small row with its own title
 * and picture, appended to the parent panel, and given its own tap and long-press listeners.
 */
package app.notice.item;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class MultipleNoticeItem extends NoticeItem {

    public MultipleNoticeItem(NoticeFragment adapter) {
        super(adapter);
    }

    @Override
    public boolean matches(Object item, int position) {
        NoticeBean noticeBean = (NoticeBean) item;
        int contentType = NoticeUtils.getContentType(noticeBean);
        return contentType == 3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_multiple_notice;
    }

    @Override
    public void onBind(final CommonViewHolder holder, Object item, final int position) {
        final NoticeBean notice = (NoticeBean) item;
        super.bindCommon(holder, notice, position);
        final Type type = new MultipleNoticeContentToken().getType();
        List<DlutNoticeContentBean> contentBeans = WhistleUtils.gson.fromJson(notice.getMsg_content(), type);
        if (!MiscUtilsKt.isListEmpty(contentBeans)) {
            LinearLayout llParentPanel = (LinearLayout) holder.findView(R.id.ll_parent_panel);
            if (llParentPanel != null) {
                // Rows from an earlier bind of this holder are removed first; without this, each
                // rebind would append the extra entries again.
                llParentPanel.removeAllViews();
            }
            for (int i = 0; i < contentBeans.size(); i++) {
                // The loop index picks the role: index 0 becomes the head and every other index
                // becomes a child row. For example, three entries give one head and two rows.
                if (i == 0) {
                    DlutNoticeContentBean contentBean = contentBeans.get(0);
                    holder.setText(R.id.tv_notice_title, notice.getMsg_type() == 4 ? NoticeTagSpan.create(context, notice) : NoticeTagSpan.createWithText(context, contentBean.getTitle(), notice.getMsg_type()));
                    ImageView ivNoticeImgBig = (ImageView) holder.findView(R.id.iv_notice_big);
                    // Same sizing as the lite card: screen width minus 26 dp per side, with height
                    // at width / 1.8.
                    int viewSize = ViewUtils.getScreenSize((Activity) context).x - MiscUtilsKt.dpToPx(context, 26) * 2;
                    ivNoticeImgBig.getLayoutParams().width = viewSize;
                    ivNoticeImgBig.getLayoutParams().height = (int) (viewSize * 1.0 / 1.8);
                    String picurl = contentBean.getPicurl();
                    ImageView imageView = (ImageView) holder.findView(R.id.iv_notice_big);
                    if (null != imageView)
                        ImageLoaderUtils.displayImageForPath(picurl, imageView, ImageLoaderUtils.noScaleOptions, null, null);
                    holder.setTextString(R.id.tv_notice_desc, contentBean.getDescription());
                    // The head listener is not put on the description view. The description still
                    // gets the long-press popup from bindCommon.
                    MultipleNoticeHeadClickListener clickListener = new MultipleNoticeHeadClickListener(this, 200, holder, notice, contentBean);
                    holder.setOnClickListener(R.id.item_container, clickListener);
                    holder.setOnClickListener(R.id.iv_notice_big, clickListener);
                    holder.setOnClickListener(R.id.tv_notice_title, clickListener);
                    ViewGroup baseView = holder.findView(R.id.popup_base_view);
                    // measure(0, 0) measures the head container with unspecified size specs; the
                    // result is not read here.
                    baseView.measure(0, 0);

                } else {
                    final DlutNoticeContentBean contentBean = contentBeans.get(i);
                    LinearLayout llParentPanel1 = (LinearLayout) holder.findView(R.id.ll_parent_panel);
                    // Inflating with a null parent means the row root's layout attributes are
                    // ignored. addView below attaches the row with the panel's default parameters.
                    View viewContaintsItem = LayoutInflater.from(holder.context).inflate(R.layout.item_simple_add_notice, null);
                    TextView _tvNoticeTitle = (TextView) viewContaintsItem.findViewById(R.id.tv_notice_title);
                    ImageView _viewImage = (ImageView) viewContaintsItem.findViewById(R.id.iv_notice_image);
                    ImageLoaderUtils.displayImageForPath(contentBean.getPicurl(), _viewImage, ImageLoaderUtils.noScaleOptions, null, null);
                    _tvNoticeTitle.setText(contentBean.getTitle());
                    if (llParentPanel1 != null) {
                        llParentPanel1.addView(viewContaintsItem);
                    }
                    // A row tap opens that row's own entry. In edit mode it instead toggles the
                    // whole notice's checkbox, because selection is kept per notice.
                    viewContaintsItem.setOnClickListener(new SimpleNoticeClickListener(this, 200, holder, notice, contentBean));
                    // The long-press uses the notice's list position, so deleting from a row
                    // removes the entire notice, not just this entry.
                    viewContaintsItem.setOnLongClickListener(new SimpleNoticeLongClickListener(this, position, notice));
                }
            }
        }
    }
}
