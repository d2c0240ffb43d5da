/*
 * Keeps one app-wide AlertDialog, built with the dialog style, and its Context in static fields;
 * each init call replaces both.
 */
package app.common.widget;

import android.app.AlertDialog;
import android.content.Context;

import com.prirarix.whistle.R;

public class DialogManager {
    public static AlertDialog dialog;
    public static Context context;

    public static void init(Context context) {
        dialog = new AlertDialog.Builder(context, R.style.dialog).create();
        DialogManager.context = context;
    }
}
