/*
 * Wraps a single GiftList.GiftBean under gift_info, which stays null until setGift_info is called.
 */
package com.prirarix.whistle.common.entity;

public class GiftDetailBean {
    private GiftList.GiftBean gift_info;

    public GiftDetailBean() {
    }

    public GiftList.GiftBean getGift_info() {
        return gift_info;
    }

    public void setGift_info(GiftList.GiftBean giftBean) {
        this.gift_info = giftBean;
    }

}
