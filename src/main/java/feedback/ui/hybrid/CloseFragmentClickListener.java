/*
 * Finishes the activity returned by the sender's getActivity() on click; a null there throws.
 */
package feedback.ui.hybrid;

import android.view.View;

public class CloseFragmentClickListener implements View.OnClickListener {
    private final BroadcastSender fragment;

    public CloseFragmentClickListener (BroadcastSender fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
