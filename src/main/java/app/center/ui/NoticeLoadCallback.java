package app.center.ui;

import android.view.View;

import com.prirarix.whistle.common.entity.NoticeBean;

import app.data.store.NoticeRepository;

import java.util.List;

/**
 * Shows the recent-messages panel when the app has stored messages, and hides it otherwise.
 */
public class NoticeLoadCallback implements NoticeRepository.MessagesCallback {
  public final AppDetailFragment fragment;

  public NoticeLoadCallback(AppDetailFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onResult(int result, List<NoticeBean> notices) {
    fragment.recentMsgPanel.setVisibility(result > 0 ? View.VISIBLE : View.GONE);
  }
}
