/*
 * Handles the two buttons of the privacy dialog, choosing its behaviour by the index given at
 * construction. Index 0 dismisses the dialog and, when the host activity implements
 * PrivacyAgreeListener, tells it the user agreed. Index 1 dismisses the dialog and shows the
 * reject-confirmation dialog through the activity's fragment manager. The owner is cast to
 * PrivacyDialog, so it must be one.
 */
package app.privacy;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import kotlin.jvm.internal.Intrinsics;

public final class PrivacyClickListener implements View.OnClickListener {

    public final int index;
    public final Object owner;

    public PrivacyClickListener(int index, Object owner) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        int i = this.index;
        // If the activity does not implement the listener, nothing happens and the dialog stays
        // open.
        if (i == 0) {
            FragmentActivity activity = ((PrivacyDialog) this.owner).getActivity();
            if (activity instanceof PrivacyAgreeListener) {
                ((PrivacyDialog) this.owner).dismiss();
                ((PrivacyAgreeListener) activity).onAgree();
            }
        } else if (i != 1) {
            // Any index other than 0 or 1 throws a NullPointerException.
            throw null;
        } else {
            FragmentActivity activity = ((PrivacyDialog) this.owner).getActivity();
            if (activity != null) {
                Intrinsics.checkNotNullExpressionValue(activity, "activity ?: return@setOnClickListener");
                ((PrivacyDialog) this.owner).dismiss();
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                Intrinsics.checkNotNullExpressionValue(fragmentManager, "activity.supportFragmentManager");
                Lifecycle lifecycle = activity.getLifecycle();
                Intrinsics.checkNotNullExpressionValue(lifecycle, "activity.lifecycle");
                Lifecycle.State state = lifecycle.getCurrentState();
                Intrinsics.checkNotNullExpressionValue(state, "activity.lifecycle.currentState");
                Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
                Intrinsics.checkNotNullParameter(state, "state");

                // Reusing a fragment already registered under this tag keeps a second reject
                // dialog from being stacked.
                PrivacyRejectDialog privacyRejectDialog = (PrivacyRejectDialog) fragmentManager.findFragmentByTag("privacy_reject_tips");
                if (privacyRejectDialog == null) {
                    privacyRejectDialog = new PrivacyRejectDialog();
                }
                privacyRejectDialog.setCancelable(false);
                // isAtLeast(INITIALIZED) is false only for DESTROYED, so nothing is shown on a
                // destroyed activity.
                if (!privacyRejectDialog.isAdded() && state.isAtLeast(Lifecycle.State.INITIALIZED)) {
                    privacyRejectDialog.show(fragmentManager, "privacy_reject_tips");
                }
            }
        }
    }
}
