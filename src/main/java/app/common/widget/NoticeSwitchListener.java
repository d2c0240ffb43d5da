/*
 * On each toggle, stores 1 or 0 in the activity's authoritativeFlag, records the new checked
 * state, then passes the initial and new states to setSelectedState.
 */
package app.common.widget;

import com.zcw.togglebutton.ToggleButton;

public class NoticeSwitchListener implements ToggleButton.OnToggleChanged {
    public final NoticePublishState holder;

    public NoticeSwitchListener(NoticePublishState noticePublishState) {
        holder = noticePublishState;
    }

    @Override
    public void onToggle(boolean z) {
        holder.activity.authoritativeFlag = z ? 1 : 0;
        holder.isChecked = z;
        holder.activity.setSelectedState(holder.initialChecked, z);
    }
}
