package app.notice.listener;

import android.view.KeyEvent;
import android.widget.TextView;

import com.prirarix.whistle.module.notice.view.NoticePublishActivity;

public class EnterKeyListener implements TextView.OnEditorActionListener {
    public final NoticePublishActivity activity;

    public EnterKeyListener(NoticePublishActivity noticePublishActivity) {
        this.activity = noticePublishActivity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // The action is consumed only for the Enter key, and only when it is delivered as a key
        // event; IME actions with a null event pass through.
        return keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER;
    }
}
