/*
 * Writes a scanned user into the device contacts once the contacts write permission is granted. It
 * first inserts an empty raw contact, then uses the returned id to link one Data row per non-empty
 * user field and bulk-inserts those rows. The activity, the user and the debounce state are all
 * reached by walking back through the runnable to the click listener. Success is toasted on the UI
 * thread; if the raw contact could not be created, a dialog names the missing permission group.
 */
package app.qrcode.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import app.appcenter.listener.DebouncedClickListener;
import app.ui.PermissionUtils;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.qrcode.view.QrUserDetailActivity;
import com.prirarix.whistleui.PermissionActivity;

import java.util.ArrayList;

/**
 * Action to be run after the permission is granted.
 * Inserts the user into the contacts, then:
 *   inserted -> prompt success.
 *   failed -> show permission not granted dialog.
 */
public class ContactInsertCallback extends PermissionActivity.PermissionCallback {

    /**
     * Gives access to the listener that holds the activity and the user, and to the debounce
     * listener.
     */
    public final AddContactRunnable runnable;

    public ContactInsertCallback(AddContactRunnable runnable) {
        this.runnable = runnable;
    }

    /**
     * Each Data row carries raw_contact_id and a mimetype. The value columns use the generic
     * ContactsContract names; for phone rows, for example, data1 holds the number and data2 the
     * type.
     */
    @Override
    public void onGranted() {
        AddContactClickListener listener = runnable.listener;
        QrUserDetailActivity activity = listener.activity;
        UserBean user = listener.user;
        DebouncedClickListener clickListener = runnable.clickListener;
        ContentResolver contentResolver = activity.getContentResolver();
        ContentValues values = new ContentValues();
        // 先插入空的RawContact，拿到id后再逐项写入数据
        Uri uri = contentResolver.insert(ContactsContract.RawContacts.CONTENT_URI, values);
        boolean inserted;
        // A null uri means the provider created no row, so no data is written and the failure
        // dialog is shown.
        if (uri == null) {
            inserted = false;
        } else {
            // The new row id is the last path segment of the returned uri, e.g.
            // .../raw_contacts/57 gives 57.
            long rawContactId = ContentUris.parseId(uri);
            ArrayList<ContentValues> list = new ArrayList<>();
            ContentValues nameValues = new ContentValues();
            nameValues.put("raw_contact_id", Long.valueOf(rawContactId));
            nameValues.put("mimetype", "vnd.android.cursor.item/name");
            // The name row is always added, even for an empty name, with the name in data2, the
            // given-name column of a structured name.
            nameValues.put("data2", user.getName());
            list.add(nameValues);
            // The organization row is added only when the activity's org path text is non-empty.
            // The title goes into data4 only when it is also non-empty, and data2 = 1 marks the
            // organization as a work one.
            String organization = activity.getOrgPathText(user);
            ContentValues organizationValues = new ContentValues();
            if (!TextUtils.isEmpty(organization)) {
                organizationValues.put("raw_contact_id", Long.valueOf(rawContactId));
                organizationValues.put("mimetype", "vnd.android.cursor.item/organization");
                organizationValues.put("data1", organization);
                String jobTitle = QrUserDetailActivity.getDisplayTitle(user);
                if (!TextUtils.isEmpty(jobTitle)) {
                    organizationValues.put("data4", jobTitle);
                }
                organizationValues.put("data2", Integer.valueOf(1));
                list.add(organizationValues);
            }
            ContentValues emailValues = new ContentValues();
            if (!TextUtils.isEmpty(user.getEmail())) {
                emailValues.put("raw_contact_id", Long.valueOf(rawContactId));
                emailValues.put("mimetype", "vnd.android.cursor.item/email_v2");
                emailValues.put("data1", user.getEmail());
                // For email rows, data2 = 2 is the work type.
                emailValues.put("data2", Integer.valueOf(2));
                list.add(emailValues);
            }
            ContentValues cellphoneValues = new ContentValues();
            // Up to three phone rows are added, each only if its field is non-empty: cellphone as
            // mobile (2), office phone as work (3) and landline as home (1).
            if (!TextUtils.isEmpty(user.getCelphone())) {
                cellphoneValues.put("raw_contact_id", Long.valueOf(rawContactId));
                cellphoneValues.put("mimetype", "vnd.android.cursor.item/phone_v2");
                cellphoneValues.put("data1", user.getCelphone());
                cellphoneValues.put("data2", Integer.valueOf(2));
                list.add(cellphoneValues);
            }
            ContentValues officePhoneValues = new ContentValues();
            if (!TextUtils.isEmpty(user.getOfficephone())) {
                officePhoneValues.put("raw_contact_id", Long.valueOf(rawContactId));
                officePhoneValues.put("mimetype", "vnd.android.cursor.item/phone_v2");
                officePhoneValues.put("data1", user.getOfficephone());
                officePhoneValues.put("data2", Integer.valueOf(3));
                list.add(officePhoneValues);
            }
            ContentValues landlineValues = new ContentValues();
            if (!TextUtils.isEmpty(user.getLandline())) {
                landlineValues.put("raw_contact_id", Long.valueOf(rawContactId));
                landlineValues.put("mimetype", "vnd.android.cursor.item/phone_v2");
                landlineValues.put("data1", user.getLandline());
                landlineValues.put("data2", Integer.valueOf(1));
                list.add(landlineValues);
            }
            ContentValues nicknameValues = new ContentValues();
            if (!TextUtils.isEmpty(user.getNick_name())) {
                nicknameValues.put("raw_contact_id", Long.valueOf(rawContactId));
                nicknameValues.put("mimetype", "vnd.android.cursor.item/nickname");
                nicknameValues.put("data1", user.getNick_name());
                list.add(nicknameValues);
            }
            ContentValues qqValues = new ContentValues();
            // QQ is stored as an IM row whose data5 protocol value 4 is the QQ protocol.
            if (!TextUtils.isEmpty(user.getQqcode())) {
                qqValues.put("raw_contact_id", Long.valueOf(rawContactId));
                qqValues.put("mimetype", "vnd.android.cursor.item/im");
                qqValues.put("data5", Integer.valueOf(4));
                qqValues.put("data1", user.getQqcode());
                list.add(qqValues);
            }
            ContentValues wechatValues = new ContentValues();
            // WeChat is stored as a note whose text is a fixed prefix followed by the code.
            if (!TextUtils.isEmpty(user.getWechatcode())) {
                wechatValues.put("raw_contact_id", Long.valueOf(rawContactId));
                wechatValues.put("mimetype", "vnd.android.cursor.item/note");
                wechatValues.put("data1", "微信:" + user.getWechatcode());
                list.add(wechatValues);
            }
            // Every collected row is written in one bulkInsert call. inserted becomes true once
            // this call returns; it depends only on the raw contact having been created.
            contentResolver.bulkInsert(ContactsContract.Data.CONTENT_URI,
                    list.toArray(new ContentValues[0]));
            // 重置防抖计时
            clickListener.lastClickTime = 0L;
            inserted = true;
        }

        // The toast goes through runOnUiThread, while the failure dialog is built directly on the
        // calling thread.
        if (inserted) {
            runnable.listener.activity.runOnUiThread(new ContactAddedToast(this));
        } else {
            // The message fills the permission group label of WRITE_CONTACTS into
            // permission_not_get_msg. The dialog is given no click listener.
            Activity dialogActivity = runnable.listener.activity;
            WhistleUtils.createSingleButtonDialog(dialogActivity,
                    dialogActivity.getString(R.string.tips),
                    dialogActivity.getString(R.string.permission_not_get_msg,
                            PermissionUtils.getPermissionGroupLabel(dialogActivity, Manifest.permission.WRITE_CONTACTS)),
                    runnable.listener.activity.getString(R.string.ok_ok), false, null);
        }
    }
}
