/*
 * Carries the details of one gift in the points mall as read from the server: name, required
 * points, price, images, sales and stock counts, status and type. Only the remark gets extra
 * handling, being URL-decoded when read.
 */
package com.prirarix.whistle.common.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * 礼品详情
 */
public class PresentBean implements Serializable {

    private long create_time;

    private ArrayList<String> image;

    /**
     * 礼品名称
     */
    private String name;

    /**
     * 所需积分
     */
    private int need_points;

    /**
     * 礼品ID
     */
    private String present_id;

    /**
     * 价格
     */
    private String price;
    private String remark;
    private int sale_count;

    /**
     * -1 礼品(激活)，1 礼品（下架），0 虚拟物品, 过期未使用, 2 虚拟物品,已使用, 3 虚拟物品,未使用
     */
    private int status;

    private int store_count;

    /**
     * 0 虚拟物品，1 礼品(库存无限制)，2 礼品(库存有限制)
     */
    private int type;

    public long getCreate_time() {
        return create_time;
    }

    /**
     * Hands back this same list, so changes made by the caller alter the bean.
     */
    public ArrayList<String> getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public int getNeed_points() {
        return need_points;
    }

    public String getPresent_id() {
        return present_id;
    }

    public String getPrice() {
        return price;
    }

    /**
     * URL解码
     */
    public String getRemark() {
        // A null or empty remark is returned unchanged; other text is decoded as UTF-8 URL
        // encoding, so "a%2Bb+c" becomes "a+b c".
        if (TextUtils.isEmpty(remark)) {
            return remark;
        }
        try {
            return URLDecoder.decode(remark, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Unlike ReceiveGiftBean.getSend_words, which falls back to the raw text, an
            // unsupported encoding here yields an empty string.
            return "";
        }
    }

    public int getSale_count() {
        return sale_count;
    }

    public int getStatus() {
        return status;
    }

    public int getStore_count() {
        return store_count;
    }

    public int getType() {
        return type;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setImage(ArrayList<String> image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeed_points(int need_points) {
        this.need_points = need_points;
    }

    public void setPresent_id(String present_id) {
        this.present_id = present_id;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSale_count(int sale_count) {
        this.sale_count = sale_count;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStore_count(int store_count) {
        this.store_count = store_count;
    }

    public void setType(int type) {
        this.type = type;
    }
}
