/*
 * Shows the success toast on the user detail activity, which it reaches by walking back through
 * the callback, the runnable and the click listener.
 */
package app.qrcode.ui;

import app.common.widget.CustomToast;

/**
 * Action to be run after contact added.
 */
public class ContactAddedToast implements Runnable {
    public final ContactInsertCallback callback;

    public ContactAddedToast(ContactInsertCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        CustomToast.showMessage(callback.runnable.listener.activity, "添加成功");
    }
}
