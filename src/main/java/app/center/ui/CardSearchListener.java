/*
 * Puts the card management activity into sort-editing mode when its search box opens by setting
 * sortEditing true; this class never sets it back.
 */
package app.center.ui;

import com.prirarix.whistle.common.widget.SearchEditText;
import com.prirarix.whistle.module.appcenter.view.CardManageActivity;

public class CardSearchListener implements SearchEditText.OnSearchOpenListener {
   public final CardManageActivity activity;

   @Override
   public void onOpen() {
      this.activity.sortEditing = true;
   }

   public CardSearchListener(CardManageActivity activity) {
      this.activity = activity;
   }
}
