/*
 * Confirmation dialog shown after the user rejects the privacy terms, with a title set in code and
 * two buttons. Its buttons are wired to RejectClickListener with this fragment as owner. Index 0
 * exits by killing the process, and index 1 reopens the privacy dialog.
 */
package app.privacy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.prirarix.whistle.R;

import kotlin.jvm.internal.Intrinsics;

public final class PrivacyRejectDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // The layout must contain txt_title, btn_exit_app and btn_check_again, which onViewCreated
        // looks up.
        return inflater.inflate(R.layout.core_dialog_privacy_reject_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        final TextView txtTitle = view.findViewById(R.id.txt_title);
        final Button btnExitApp = view.findViewById(R.id.btn_exit_app);
        final Button btnCheckAgain = view.findViewById(R.id.btn_check_again);

        Intrinsics.checkNotNullExpressionValue(txtTitle, "txtTitle");
        txtTitle.setText("温馨提示");

        // RejectClickListener casts its owner to PrivacyRejectDialog, so passing this is required.
        btnExitApp.setOnClickListener(new RejectClickListener(0, this));
        btnCheckAgain.setOnClickListener(new RejectClickListener(1, this));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
