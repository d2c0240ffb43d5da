/*
 * Callbacks a view implements to show loading state, cancellation, progress and an update dialog.
 */
package app.getpassword;

import com.prirarix.whistle.common.entity.UpdateInfo;

import app.common.base.BaseView;

public interface UpdateView extends BaseView {
    void setLoading(boolean isLoading);

    void onUpdateCancelled();

    void showProgress();

    void setTapProgress(int progress);

    void showUpdateDialog(UpdateInfo info);
}
