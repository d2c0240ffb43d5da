/*
 * Serializable holder for two strings, a url and an eStr, with plain getters and setters.
 */
package com.prirarix.whistle.module.my_card;

import java.io.Serializable;

public class QRCodeBean implements Serializable {
    private String url;
    private String eStr;

    public String getUrl() {
        return this.url;
    }

    public String geteStr() {
        return this.eStr;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void seteStr(String eStr) {
        this.eStr = eStr;
    }
}
