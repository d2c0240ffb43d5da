/*
 * Opens the detail screen for one received notice, serialising the notice to JSON for the intent,
 * and logs an analytics event; clicks closer together than the given interval are filtered by the
 * debounced base class.
 */
package app.notice.listener;

import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.notice.view.MyReceivedNoticeFragment;
import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;

import app.appcenter.listener.DebouncedClickListener;
import app.util.AnalyticsUtils;

public class OpenNoticeDetailClickListener extends DebouncedClickListener {

    public final MyReceivedNoticeFragment fragment;

    public final NoticeBean notice;

    public OpenNoticeDetailClickListener(MyReceivedNoticeFragment fragment, //
            int interval, NoticeBean notice) {
        super(interval);
        this.fragment = fragment;
        this.notice = notice;
    }

    @Override
    public void onClickAction(View view) {
        Intent intent = new Intent(fragment.context, NoticeDetailActivity.class);
        // The whole bean travels as a Gson JSON string under "message", with canStore set to true
        // alongside it.
        intent.putExtra("message", WhistleUtils.gson.toJson(notice));
        intent.putExtra("canStore", true);
        fragment.context.startActivity(intent);

        AnalyticsUtils.logEvent("028", AnalyticsUtils.buildDomainParams());
    }

}
