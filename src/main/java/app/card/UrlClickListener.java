/*
 * Opens the given URL with the given context each time the attached view is clicked; both values
 * are set at construction.
 */
package app.card;

import android.content.Context;
import android.view.View;

import com.prirarix.whistle.common.utils.WhistleUtils;

public class UrlClickListener implements View.OnClickListener {
    public Context context;
    public String url;

    public UrlClickListener(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        WhistleUtils.openUrl(context, url);
    }
}
