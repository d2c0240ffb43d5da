/*
 * Holds one page of a points list or points-mall record response: the items, the total record
 * count and the points settings. The settings' text fields are stored URL-encoded and decoded in
 * their getters, and the daily limits arrive as strings and are read as ints.
 */
package com.prirarix.whistle.common.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * 获取积分列表/积分商城流水
 */
public class PointsListBean<T> implements Serializable {

    /**
     * 数据列表
     */
    private List<T> list;

    /**
     * 积分设置
     */
    private PointsConfigBean points_config;

    /**
     * 记录总数
     */
    private int total;

    public List<T> getList() {
        return list;
    }

    public PointsConfigBean getPoints_config() {
        return points_config;
    }

    public int getTotal() {
        return total;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public void setPoints_config(PointsConfigBean points_config) {
        this.points_config = points_config;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Points settings nested in the response; any part the response leaves out stays null and its
     * getter returns null.
     */
    public static class PointsConfigBean implements Serializable {
        /**
         * 获取礼包规则说明
         */
        private String get_explain_set;
        /**
         * 获取礼包时间限制
         */
        private GetGiftDatetimeBean get_gift_datetime;
        /**
         * 每日积分限制
         */
        private PointLimitBean point_limit;
        /**
         * 积分规则说明
         */
        private String points_explain_set;

        /**
         * Null or empty text is returned as is; otherwise it is URL-decoded as UTF-8, so "a%20b+c"
         * reads "a b c". UTF-8 is supported on every Java platform, yet an
         * UnsupportedEncodingException would still map to an empty string; a malformed escape such
         * as "%G1" makes URLDecoder throw IllegalArgumentException out of this getter.
         */
        public String getGet_explain_set() {
            if (TextUtils.isEmpty(get_explain_set)) {
                return get_explain_set;
            }
            try {
                return URLDecoder.decode(get_explain_set, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "";
            }
        }

        public GetGiftDatetimeBean getGet_gift_datetime() {
            return get_gift_datetime;
        }

        public PointLimitBean getPoint_limit() {
            return point_limit;
        }

        public String getPoints_explain_set() {
            // Decoded the same way as getGet_explain_set, but without printing the stack trace on
            // failure.
            if (TextUtils.isEmpty(points_explain_set)) {
                return points_explain_set;
            }
            try {
                return URLDecoder.decode(points_explain_set, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return "";
            }
        }

        public void setGet_explain_set(String get_explain_set) {
            this.get_explain_set = get_explain_set;
        }

        public void setGet_gift_datetime(GetGiftDatetimeBean get_gift_datetime) {
            this.get_gift_datetime = get_gift_datetime;
        }

        public void setPoint_limit(PointLimitBean point_limit) {
            this.point_limit = point_limit;
        }

        public void setPoints_explain_set(String points_explain_set) {
            this.points_explain_set = points_explain_set;
        }

        /**
         * Begin and end times are kept as the strings the server sent; nothing here parses them.
         */
        public static class GetGiftDatetimeBean implements Serializable {
            private String begin_time;
            private String end_time;

            public String getBegin_time() {
                return begin_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setBegin_time(String begin_time) {
                this.begin_time = begin_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }
        }

        public static class PointLimitBean implements Serializable {
            /**
             * 每天消费积分限制
             */
            private String consumption_limit;
            /**
             * 每天获取积分限制
             */
            private String get_limit;

            /**
             * Null or empty reads as 0; otherwise the string is parsed, so "200" gives 200 and a
             * non-numeric value throws NumberFormatException.
             */
            public int getConsumption_limit() {
                if (TextUtils.isEmpty(consumption_limit)) {
                    return 0;
                }
                return Integer.valueOf(consumption_limit);
            }

            /**
             * Same 0-for-empty rule as getConsumption_limit; "50" reads as 50.
             */
            public int getGet_limit() {
                if (TextUtils.isEmpty(get_limit)) {
                    return 0;
                }
                return Integer.valueOf(get_limit);
            }

            public void setConsumption_limit(String consumption_limit) {
                this.consumption_limit = consumption_limit;
            }

            public void setGet_limit(String get_limit) {
                this.get_limit = get_limit;
            }
        }
    }
}
