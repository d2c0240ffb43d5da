/*
 * Closes the card result screen on tap. When the screen was opened from the web view and the
 * result asks for a refresh, it also broadcasts a browser refresh action.
 */
package cardresult.ui;

import android.view.View;

import app.util.LocalBroadcasts;

import com.prirarix.whistle.module.my_card.CardResultActivity;

public class CardResultCloseListener implements View.OnClickListener {
    public final CardResultActivity activity;

    public CardResultCloseListener(CardResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        if (activity.isFromWeb && activity.cardResult.isNeedRefresh()) {
            LocalBroadcasts.sendAction("com.prirarix.whistle.action_refresh_browser");
        }
    }
}
