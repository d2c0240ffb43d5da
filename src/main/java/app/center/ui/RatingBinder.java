package app.center.ui;

import android.view.View;
import android.widget.RatingBar;

import app.common.widget.NoticeListAdapter;

import com.prirarix.whistle.R;

/**
 * Binds an Integer to the app_rating RatingBar. Returning false lets the adapter do its default
 * binding.
 */
public class RatingBinder implements NoticeListAdapter.ViewBinder {

   @Override
   public boolean bindItemState(View view, Object data, Object state) {
      if (view.getId() == R.id.app_rating && (data instanceof Integer)) {
         int rating = (Integer)data;
         ((RatingBar)view).setRating((float)rating);
         return true;
      }
      return false;
   }

   /**
    * The fragment argument is not kept.
    */
   public RatingBinder(AppCommentFragment fragment) {
   }
}
