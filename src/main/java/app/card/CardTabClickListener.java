/*
 * Debounced click handler for one tab of a card: it stores tabIndex as the card's selected tab and
 * then sends a fixed local broadcast action. If the tab layout's indicator view is already
 * selected, the click is ignored and nothing is stored or sent.
 */
package app.card;

import android.view.View;
import android.widget.LinearLayout;

import app.appcenter.listener.DebouncedClickListener;
import app.util.LocalBroadcasts;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.widget.CardView.CardView;

public class CardTabClickListener extends DebouncedClickListener {
    public final CardView cardView;
    public final LinearLayout tabLayout;
    public final int tabIndex;

    public CardTabClickListener(CardView cardView, int intervalMillis, LinearLayout tabLayout, int tabIndex) {
        super(intervalMillis);
        this.cardView = cardView;
        this.tabLayout = tabLayout;
        this.tabIndex = tabIndex;
    }

    @Override
    public void onClickAction(View v) {
        if (tabLayout.findViewById(R.id.card_ind).isSelected()) {
            return;
        }

        cardView.appBean.setSelectTab(tabIndex);
        LocalBroadcasts.sendAction("com.prirarix.whistle.action_receive_notify_main_card");
    }
}
