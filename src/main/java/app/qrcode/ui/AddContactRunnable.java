/*
 * Posted by the add-contact click, this runnable asks the detail activity for the contacts write
 * permission and hands over a ContactInsertCallback to run once it is granted.
 */
package app.qrcode.ui;

import android.Manifest;

import app.appcenter.listener.DebouncedClickListener;

/**
 * 申请通讯录写入权限后将联系人添加到通讯录
 */
public class AddContactRunnable implements Runnable {

    /**
     * Used only to reset the debounce time after a successful insert. In the shown caller it is
     * the same object as listener.
     */
    public final DebouncedClickListener clickListener;
    public final AddContactClickListener listener;

    public AddContactRunnable(AddContactClickListener listener, DebouncedClickListener clickListener) {
        this.listener = listener;
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        listener.activity.requestPermission(new String[]{Manifest.permission.WRITE_CONTACTS},
                new ContactInsertCallback(this));
    }

}
