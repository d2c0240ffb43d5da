package app.center.ui;

import android.view.View;

import com.prirarix.whistle.common.entity.NoticeBean;

import app.data.store.NoticeRepository;

import java.util.List;

/**
 * Hides the recent-messages panel on any result, whether or not messages were returned.
 */
public class NoticeLoadCallback implements NoticeRepository.MessagesCallback {
  public final AppDetailFragment fragment;

  public NoticeLoadCallback(AppDetailFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onResult(int result, List<NoticeBean> notices) {
    fragment.recentMsgPanel.setVisibility(View.GONE);
  }
}
