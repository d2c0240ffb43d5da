package app.center.ui;

import com.prirarix.whistle.common.widget.SearchEditText;
import com.prirarix.whistle.module.appcenter.view.CardManageActivity;

/**
 * Closing the search field ends the card screen's search mode, so back leaves the screen again.
 */
public class CardManageSearchCloseListener implements SearchEditText.OnSearchCloseListener {
    public final CardManageActivity activity;

    public CardManageSearchCloseListener(CardManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClose() {
        // Only this flag is reset; the search fragment clears its own results.
        activity.sortEditing = false;
    }
}
