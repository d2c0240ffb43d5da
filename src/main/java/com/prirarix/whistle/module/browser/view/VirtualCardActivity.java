package com.prirarix.whistle.module.browser.view;

import android.text.TextUtils;

public class VirtualCardActivity extends InnerBrowser {

    @Override
    public String initUrl() {
        String url = application.cloudConfig.getVirtualCardUrl();
        if(TextUtils.isEmpty(url)){
            finish();
            return null;
        }
        if(!url.contains("://")){
            url = "http://"+url;
        }
        return url;
    }
}
