package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirarix.whistle.R;

/**
 * Covers a screen's content while it loads, and afterwards when there is nothing to show or the
 * load failed. The state decides what shows:
 * 0 empty (image, message, optional action button), 1 and 3 loading, 2 load failed and
 * 4 no network (both offer a retry by tapping).
 */
public class AnanLoadingView extends FrameLayout implements View.OnClickListener {

    public static final int STATE_EMPTY = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_LOAD_FAILED = 2;
    public static final int STATE_LOADING_COVER = 3;
    public static final int STATE_NO_NETWORK = 4;

    /** Taps on the states: retry after a failure, a tap on the empty state, its action button. */
    public interface LoadingListener {
        void onRetry(View view);

        void onEmptyClick(View view);

        void onActionClick(View view);
    }

    public LoadingListener listener;
    /**
     * Only this field starts as loading. The panels show as the layout sets them until setState
     * runs.
     */
    public int state = STATE_LOADING;
    /** In the empty state, a tap retries too. */
    public boolean retryOnEmpty;

    public View loadingPanel;
    public TextView loadingText;
    public View statePanel;
    public ImageView stateImage;
    public TextView stateMessage;
    public Button actionButton;

    public AnanLoadingView(Context context) {
        this(context, null);
    }

    public AnanLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attached to this view, so the findViewById calls below find the layout's children.
        LayoutInflater.from(context).inflate(R.layout.anan_loading_view, this, true);
        loadingPanel = findViewById(R.id.anan_loading_panel);
        loadingText = (TextView) findViewById(R.id.anan_loading_text);
        statePanel = findViewById(R.id.anan_state_panel);
        stateImage = (ImageView) findViewById(R.id.anan_state_image);
        stateMessage = (TextView) findViewById(R.id.anan_state_msg);
        actionButton = (Button) findViewById(R.id.anan_state_action);
        // The loading panel gets no listener, so a tap while loading reaches no LoadingListener
        // method.
        statePanel.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        // The view takes the taps meant for the content under it.
        setClickable(true);
        // An opaque background, so the content underneath does not show through any state.
        setBackgroundColor(getResources().getColor(R.color.widget_window_bg));
    }

    public void setState(int state) {
        setState(state, null, null, false);
    }

    /**
     * Shows the state with message (null: the state's own text). In the empty state subMessage,
     * when given, is the action button's text; refresh lets a tap on it retry.
     */
    public void setState(int state, String message, String subMessage, boolean refresh) {
        this.state = state;
        // Replaced on every call; setState(int) always clears it.
        this.retryOnEmpty = refresh;
        // Makes the view visible again after hide().
        setVisibility(View.VISIBLE);
        boolean loading = state == STATE_LOADING || state == STATE_LOADING_COVER;
        loadingPanel.setVisibility(loading ? View.VISIBLE : View.GONE);
        statePanel.setVisibility(loading ? View.GONE : View.VISIBLE);
        // Loading returns here. The state panel's image, message and button keep what they last
        // showed, hidden with the panel.
        if (loading) {
            loadingText.setText(message != null ? message : getResources().getString(R.string.anan_loading_text));
            return;
        }
        switch (state) {
            case STATE_EMPTY:
                stateImage.setImageResource(R.drawable.anan_state_empty);
                stateMessage.setText(message != null ? message : getResources().getString(R.string.anan_empty_text));
                break;
            case STATE_LOAD_FAILED:
                stateImage.setImageResource(R.drawable.anan_state_failed);
                stateMessage.setText(message != null ? message : getResources().getString(R.string.anan_load_failed_text));
                break;
            // Covers STATE_NO_NETWORK and any other value that is not loading, so an unknown state
            // such as 5 shows the no-network image and text.
            default:
                stateImage.setImageResource(R.drawable.anan_state_no_network);
                stateMessage.setText(message != null ? message : getResources().getString(R.string.anan_no_network_text));
                break;
        }
        // The button shows only in the empty state, and only when subMessage is non-empty. Every
        // other state hides it.
        if (state == STATE_EMPTY && !TextUtils.isEmpty(subMessage)) {
            actionButton.setText(subMessage);
            actionButton.setVisibility(View.VISIBLE);
        } else {
            actionButton.setVisibility(View.GONE);
        }
    }

    /** The state with a message and an image from resources. */
    public void setStateWithImage(int state, int messageId, int imageId) {
        setState(state, getResources().getString(messageId), null, false);
        // Set after setState, so it replaces the image that setState chose for the state.
        stateImage.setImageResource(imageId);
    }

    /** As setStateWithImage, on a background colour from resources. */
    public void setStateWithDrawables(int state, int messageId, int imageId, int backgroundColorId) {
        setStateWithImage(state, messageId, imageId);
        // setState never resets the background, so this colour stays for later states until it is
        // set again.
        setBackgroundColor(getResources().getColor(backgroundColorId));
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Without a listener every tap is ignored, though the view still takes it.
        if (listener == null) {
            return;
        }
        // The button is tested first, so a tap on it never retries, even when retryOnEmpty is set.
        // In the empty state a retry takes precedence over onEmptyClick. Loading states call
        // nothing.
        if (v == actionButton) {
            listener.onActionClick(v);
        } else if (state == STATE_LOAD_FAILED || state == STATE_NO_NETWORK || (state == STATE_EMPTY && retryOnEmpty)) {
            // The listener is passed this view, not the tapped panel.
            listener.onRetry(this);
        } else if (state == STATE_EMPTY) {
            listener.onEmptyClick(this);
        }
    }
}
