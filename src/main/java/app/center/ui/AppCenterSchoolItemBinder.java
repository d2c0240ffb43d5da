/*
 * Binding is chosen for each cell by view id and value type. A true return means the cell is
 * handled; false leaves the view to the adapter. The school screen supplies the activity that is
 * used as Glide's context.
 */
package app.center.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.widget.NoticeListAdapter;
import app.util.GlideImageLoader;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.appcenter.view.AppCenter_School;

/**
 * Binds the rows of AppCenter_School: the add button shows its added state (or, for a native app,
 * its install status text), the new-app tip shows only for new apps and the icon is loaded with
 * rounded corners. Other values are left to the adapter's default binding.
 */
public class AppCenterSchoolItemBinder implements NoticeListAdapter.ViewBinder {
    public final AppCenter_School school;

    public AppCenterSchoolItemBinder(AppCenter_School school) {
        this.school = school;
    }

    @Override
    public boolean setViewValue(View view, Object data, Object textRepresentation) {
        int id = view.getId();
        // A Boolean on the add button is the added flag, and it is shown through the view's
        // selected state.
        if (id == R.id.app_add_icon && data instanceof Boolean) {
            view.setSelected((Boolean) data);
            return true;
        }
        // Returns true even when the view is not a TextView, so the default binding never touches
        // the view.
        if (id == R.id.app_add_icon && data instanceof String) {
            // updateNativeStatus puts the status text (open, download, install) in this slot.
            if (view instanceof TextView) {
                ((TextView) view).setText((String) data);
            }
            return true;
        }
        if (id == R.id.app_new_tip_bg && data instanceof Boolean) {
            view.setVisibility((Boolean) data ? View.VISIBLE : View.GONE);
            return true;
        }
        // Any non-null value is used as the icon address through toString; a null value falls
        // through to the default binding. The app_def drawable and 16.0f go to the loader along
        // with it.
        if (id == R.id.app_icon && view instanceof ImageView && data != null) {
            GlideImageLoader.loadRoundedImage(school.activity, (ImageView) view, data.toString(), 16.0f, R.drawable.app_def);
            return true;
        }
        return false;
    }
}
