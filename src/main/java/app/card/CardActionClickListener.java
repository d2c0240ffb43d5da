/*
 * Click handler that opens a card action's URL through WhistleUtils.openUrl, using the card view's
 * context; the card view and the action are fixed at construction and only read when the view is
 * clicked.
 */
package app.card;

import android.view.View;

import com.prirarix.whistle.common.entity.CardInfoBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.CardView.CardView;

public class CardActionClickListener implements View.OnClickListener {
    public final CardView cardView;
    public final CardInfoBean.ActionBean action;

    public CardActionClickListener(
            CardView cardView, CardInfoBean.ActionBean action) {
        this.cardView = cardView;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        WhistleUtils.openUrl(cardView.getContext(), action.getUrl());
    }
}
