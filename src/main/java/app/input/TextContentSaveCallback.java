/*
 * Handles the server reply to a text save for the input screen. The progress dialog is dismissed
 * in either case. On success it shows a long toast, returns RESULT_OK and closes the screen; on
 * failure it toasts and keeps the screen open.
 */
package app.input;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import app.api.HttpTask;
import app.api.ApiCallback;
import app.common.widget.CustomToast;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.input.ContentInputActivity;

public class TextContentSaveCallback extends ApiCallback {
    public final ContentInputActivity activity;
    /**
     * Captured at construction, so the result carries the text as it was when the callback was
     * created.
     */
    public final String text;

    public TextContentSaveCallback(ContentInputActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onResponse(HttpTask task) {
        activity.progressDialog.dismiss();
        DataObject dataObject = (DataObject) task.result;
        if (dataObject.isOk()) {
            CustomToast.makeText(this.activity, R.string.modify_succeed, Toast.LENGTH_LONG).show();
            Intent intent = new Intent();
            // Every extra the screen was launched with is copied back, so the caller gets its own
            // keys in the result alongside the saved text.
            intent.putExtras(this.activity.getIntent());
            intent.putExtra("TextContent", this.text);
            // The saved text is returned under "TextContent".
            this.activity.setResult(Activity.RESULT_OK, intent);
            this.activity.finish();
            return;
        }
        CustomToast.makeText(this.activity, R.string.modify_fail, Toast.LENGTH_LONG).show();
    }
}
