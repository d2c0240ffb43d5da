/*
 * Holds one serializable record of a points exchange: identifiers, name, image list, points,
 * creation and end times, an exchange-status integer and a type, with constants naming the status
 * values 0, 1, 2 and 4. Apart from plain accessors, the only logic is turning the stored exchange
 * time into a formatted date string.
 */
package com.prirarix.whistle.common.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.List;

public class RecordBean implements Serializable {

    public static final int EXCHANGE_STATUS_PENDING = 0;
    public static final int EXCHANGE_STATUS_RECEIVED = 1;
    public static final int EXCHANGE_STATUS_EXPIRED = 2;
    public static final int EXCHANGE_STATUS_UNDO = 4;

    private String id;
    private List<String> image;
    private String name;
    private long create_time;
    private long end_time;
    private String exchange_time;
    private int is_exchange;
    private String points;
    private String present_id;
    private int type;

    public long getCreate_time() {
        return create_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    /**
     * Treats exchange_time as seconds since the epoch. It parses the string, multiplies by 1000 to
     * get milliseconds and formats that instant with the caller's pattern, so "90" becomes the
     * instant 90000 ms after the epoch. A null or empty string gives an empty result, while
     * non-numeric text makes Long.valueOf throw NumberFormatException.
     */
    public String getExchange_time(SimpleDateFormat sdf) {
        if(TextUtils.isEmpty(exchange_time)){
            return "";
        }
        return sdf.format(Long.valueOf(exchange_time)*1000);
    }

    /**
     * Returns the raw seconds string, possibly null; use the overload above when a formatted date
     * is needed.
     */
    public String getExchange_time() {
        return exchange_time;
    }

    public String getId() {
        return id;
    }

    public List<String> getImage() {
        return image;
    }

    public int getIs_exchange() {
        return is_exchange;
    }

    public String getName() {
        return name;
    }

    public String getPoints() {
        return points;
    }

    public String getPresent_id() {
        return present_id;
    }

    public int getType() {
        return type;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public void setExchange_time(String exchange_time) {
        this.exchange_time = exchange_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(List<String> image) {
        this.image = image;
    }

    public void setIs_exchange(int is_exchange) {
        this.is_exchange = is_exchange;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public void setPresent_id(String present_id) {
        this.present_id = present_id;
    }

    public void setType(int type) {
        this.type = type;
    }
}
