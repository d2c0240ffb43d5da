/*
 * Hosts ContactsFragment with the title bar hidden and setHideIMEWithoutEt(true) applied. The
 * fragment is committed by replacing whatever is in fragment_container of the wrapper layout.
 */
package com.prirarix.whistle.module.contact.view;

import android.os.Bundle;

import app.contact.select.ContactsFragment;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.swipeback.SwipeBackActivity;

/**
 * 云通讯录Activity
 */
public class ContactsActivity extends SwipeBackActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideIphoneTitleBar();
        setHideIMEWithoutEt(true);
        setContentView(R.layout.activity_fm_wrapper);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new ContactsFragment()).commit();
    }
}
