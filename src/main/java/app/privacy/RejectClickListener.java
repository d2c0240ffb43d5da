/*
 * Handles the reject dialog's buttons by index. Index 0 dismisses the dialog and kills the app's
 * own process. Index 1 dismisses it and hands the host activity's fragment manager and current
 * lifecycle state to PrivacyDialog's launcher, which returns the user to the privacy notice. The
 * owner must be a PrivacyRejectDialog.
 */
package app.privacy;

import android.os.Process;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import kotlin.jvm.internal.Intrinsics;

public final class RejectClickListener implements View.OnClickListener {

    public final int index;
    public final Object owner;

    public RejectClickListener(int index, Object owner) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        int i = this.index;
        if (i == 0) {
            ((PrivacyRejectDialog) this.owner).dismiss();
            // Killing the process with myPid ends the whole app at once, so no later lifecycle
            // callbacks run.
            Process.killProcess(Process.myPid());
        } else if (i != 1) {
            // Any index other than 0 or 1 throws a NullPointerException.
            throw null;
        } else {
            FragmentActivity activity = ((PrivacyRejectDialog) this.owner).getActivity();
            // A detached dialog has no activity, in which case the click does nothing and the
            // dialog stays open.
            if (activity != null) {
                Intrinsics.checkNotNullExpressionValue(activity, "activity ?: return@setOnClickListener");
                ((PrivacyRejectDialog) this.owner).dismiss();
                FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "activity.supportFragmentManager");
                Lifecycle lifecycle = activity.getLifecycle();
                Intrinsics.checkNotNullExpressionValue(lifecycle, "activity.lifecycle");
                Lifecycle.State currentState = lifecycle.getCurrentState();
                Intrinsics.checkNotNullExpressionValue(currentState, "activity.lifecycle.currentState");
                PrivacyDialog.PrivacyDialogLauncher.show(supportFragmentManager, currentState);
            }
        }
    }
}
