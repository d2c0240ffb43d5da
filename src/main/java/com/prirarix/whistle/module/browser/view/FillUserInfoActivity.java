/*
 * Inner-browser page that supplies no left title-bar view, so the page cannot be closed from the
 * title bar or with the back key. onCreate and finish only call the base class.
 */
package com.prirarix.whistle.module.browser.view;

import android.os.Bundle;
import android.view.View;

public class FillUserInfoActivity extends InnerBrowser {
    @Override
    public View createLeftView() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this page
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
