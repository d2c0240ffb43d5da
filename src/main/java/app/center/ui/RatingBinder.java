/*
 * Binds a numeric value to the app_rating RatingBar as a float rating. It returns true only for
 * that view paired with a Number, and false for any other pair.
 */
package app.center.ui;

import android.view.View;
import android.widget.RatingBar;

import app.common.widget.NoticeListAdapter;

import com.prirarix.whistle.R;

public class RatingBinder implements NoticeListAdapter.ViewBinder {

   @Override
   public boolean setViewValue(View view, Object data, Object state) {
      if (view.getId() == R.id.app_rating && (data instanceof Number)) {
         float rating = ((Number) data).floatValue();
         ((RatingBar)view).setRating(rating);
         return true;
      }
      return false;
   }

   public RatingBinder(AppCommentFragment fragment) {
   }
}
