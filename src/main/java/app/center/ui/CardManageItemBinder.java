package app.center.ui;

import android.view.View;

import app.common.widget.NoticeListAdapter;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.appcenter.view.CardManageFragment;

/**
 * Binds a card row's flags: the add button shows selected while the card is added, and the
 * divider under the last row of a section is hidden.
 */
public class CardManageItemBinder implements NoticeListAdapter.ViewBinder {

    /**
     * The argument is ignored; the search fragment passes null.
     */
    public CardManageItemBinder(CardManageFragment fragment) {
    }

    @Override
    public boolean setViewValue(View view, Object data, Object textRepresentation) {
        if (view.getId() == R.id.btn_card_add && data instanceof Boolean) {
            view.setSelected((Boolean) data);
            return true;
        }
        if (view.getId() == R.id.v_item_divider && data instanceof Boolean) {
            // True marks a section's last row, so the value is inverted: true hides the divider.
            view.setVisibility((Boolean) data ? View.GONE : View.VISIBLE);
            return true;
        }
        return false;
    }
}
