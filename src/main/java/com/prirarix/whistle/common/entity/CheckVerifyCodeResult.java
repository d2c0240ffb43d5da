/*
 * Holds the int flag and the image string of a verify-code check, stored as given with neither
 * value interpreted.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;

public class CheckVerifyCodeResult implements Serializable {
    private int flag;
    private String image;
    
    public int getFlag() {
        return flag;
    }
    public String getImage() {
        return image;
    }
    public void setFlag(int flag) {
        this.flag = flag;
    }
    public void setImage(String image) {
        this.image = image;
    }
    
}
