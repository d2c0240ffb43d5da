/*
 * Debounced click on a reader entry that opens the personal info card of the given user from the
 * fragment's activity.
 */
package app.notice.listener;

import android.view.View;

import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.appcenter.listener.DebouncedClickListener;

public class UserClickListener extends DebouncedClickListener {

    public final UserBean user;
    public final NoticeReadPeopleFragment parent;

    public UserClickListener(NoticeReadPeopleFragment parent, int position, UserBean user) {
        // The list position goes to the DebouncedClickListener constructor. This class keeps only
        // the user and the fragment.
        super(position);
        this.user = user;
        this.parent = parent;
    }

    @Override
    public void onClickAction(View v) {
        WhistleUtils.showPersonalInfoCard(parent.activity, user);
    }

}
