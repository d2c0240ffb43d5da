/*
 * Binds one app row's values to its views for the list adapter, and reads the owning fragment's
 * sortType to decide what shows. Under the "time" sort the new-app tip can show and the rank
 * markers hide. Under "popularity" ranks 1 to 3 show a medal image in place of a number. Each view
 * id is tested in turn, and the method returns true only for the views it sets itself.
 */
package app.center.ui;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.widget.NoticeListAdapter;
import app.util.GlideImageLoader;

import com.prirarix.whistle.R;

public class AppItemBinder implements NoticeListAdapter.ViewBinder {
   /**
    * Read on every bind, so a change to the fragment's sortType affects rows the next time the
    * adapter binds them.
    */
   public final SchoolAppFragment fragment;

   @Override
   public boolean setViewValue(View view, Object data, Object state) {
      int val;
      int tmp;
      if (view.getId() == R.id.app_add_icon && (data instanceof Boolean)) {
         // The selected state carries the starred flag that createItem stores under add_icon.
         view.setSelected(((Boolean) data).booleanValue());
      } else if (view.getId() == R.id.app_new_tip_bg && (data instanceof Boolean)) {
         if (((Boolean) data).booleanValue()) {
            if (!fragment.sortType.equals("time")) {
               // The new-app tip shows only under the "time" sort.
               tmp = View.GONE;
            } else {
               tmp = View.VISIBLE;
            }
            view.setVisibility(tmp);
         } else {
            view.setVisibility(View.GONE);
         }
      } else if (view.getId() == R.id.iv_top) {
         if (fragment.sortType.equals("time")) {
            view.setVisibility(View.GONE);
         } else {
            // Holds either a medal drawable id or the value 1 that putRank stores for ranks above
            // 3, so 1 means no medal.
            val = ((Integer) data).intValue();
            if (val == 1) {
               view.setVisibility(View.GONE);
            } else {
               view.setVisibility(View.VISIBLE);
               ((ImageView) view).setImageResource(val);
            }
         }
      } else if (view.getId() == R.id.tv_top && (data instanceof Integer)) {
         val = ((Integer) data).intValue();
         // The number is hidden only for ranks 1 to 3 under the popularity sort, where the medal
         // stands in. For example, rank 2 is hidden and rank 4 is shown, and under any other sort
         // every rank shows.
         if (val >= 4 || !fragment.sortType.equals("popularity")) {
            view.setVisibility(View.VISIBLE);
            // Ranks from 100 up get the smaller 12dip size; rank 99 still gets 20dip.
            if (val > 99) {
               ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
            } else {
               ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
            }
            ((TextView) view).setText("" + val);
         } else {
            view.setVisibility(View.GONE);
         }
      } else if (view.getId() != R.id.app_icon || !(view instanceof ImageView)) {
         return false;
      } else {
         // The icon value is converted with toString and loaded with radius 16, using app_def as
         // the default drawable.
         GlideImageLoader.loadRoundedImage(fragment.context, (ImageView) view, data.toString(), 16.0f, R.drawable.app_def);
      }
      return true;
   }

   public AppItemBinder(SchoolAppFragment fragment) {
      this.fragment = fragment;
   }
}
