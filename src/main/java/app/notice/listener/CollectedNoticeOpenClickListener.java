/*
 * Opens a collected notice in NoticeDetailActivity when its list item is tapped, with taps
 * debounced by the interval given to the constructor. The notice is passed to the detail screen as
 * a Gson JSON string, not as the object itself.
 */
package app.notice.listener;

import android.content.Intent;
import android.view.View;

import app.appcenter.listener.DebouncedClickListener;

import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.notice.view.MyCollectedNoticeFragment;
import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;

/** 查看收藏夹中的通知 */
public class CollectedNoticeOpenClickListener extends DebouncedClickListener {
    private final MyCollectedNoticeFragment fragment;
    private final NoticeBean notice;

    public CollectedNoticeOpenClickListener(MyCollectedNoticeFragment fragment,
                                            int intervalMills, NoticeBean notice) {
        super(intervalMills);
        this.fragment = fragment;
        this.notice = notice;
    }

    @Override
    public void onClickAction(View view) {
        // The Intent takes the fragment's hostActivity as its context, but the fragment is the one
        // that starts the activity.
        Intent intent = new Intent(fragment.hostActivity, NoticeDetailActivity.class);
        // The receiving screen must read "message" back as the JSON of a NoticeBean.
        intent.putExtra("message", WhistleUtils.gson.toJson(notice));
        intent.putExtra("from_collect_list", true);
        fragment.startActivity(intent);
    }
}
