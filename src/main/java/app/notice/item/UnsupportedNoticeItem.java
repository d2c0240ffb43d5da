/*
 * List item type for notices whose content type is 5, shown with a fixed text saying the format is
 * unsupported. Binding fills the shared parts through bindCommon. It then attaches one debounced
 * NoticeSelectListener to the big icon, the container and the description, so a tap on any of them
 * toggles selection in edit mode.
 */
package app.notice.item;

import app.notice.NoticeFragment;
import notice.ui.NoticeUtils;
import app.recycler.CommonViewHolder;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.NoticeBean;

/**
 * 不支持的消息样式
 */
public class UnsupportedNoticeItem extends NoticeItem {

    public UnsupportedNoticeItem(NoticeFragment fragment) {
        super(fragment);
    }

    @Override
    public boolean matches(Object data, int position) {
        // The cast is unchecked, so every object passed to matches must be a NoticeBean.
        NoticeBean bean = (NoticeBean) data;
        return NoticeUtils.getContentType(bean) == 5;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_new_notice_un_support;
    }

    @Override
    public void onBind(CommonViewHolder holder, Object listItem, int position) {
        NoticeBean bean = (NoticeBean) listItem;

        super.bindCommon(holder, bean, position);

        int resId = R.id.tv_notice_desc;
        holder.setTextString(resId, "不支持的消息格式，请使用官方工具发消息");

        // 设置监听器
        NoticeSelectListener listener = new NoticeSelectListener(this, 200, holder, bean);
        holder.setOnClickListener(R.id.iv_notice_big, listener);
        holder.setOnClickListener(R.id.item_container, listener);
        // All three views share one listener instance.
        holder.setOnClickListener(resId, listener);
    }
}
