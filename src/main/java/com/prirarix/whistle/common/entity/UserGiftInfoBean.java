/*
 * Holds a user's gift points summary and a nested lottery schedule, and turns that schedule into a
 * display string. Point and rank getters replace empty values with zero defaults.
 * LotteryTimeBean.getTime picks the text from arrived and time_type, reading begin_datetime as
 * epoch seconds and b_day_time as seconds within a day, which parseTime turns into hours and
 * minutes.
 */
package com.prirarix.whistle.common.entity;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UserGiftInfoBean {
    public static final int STATUS_AVAILABLE = 1;
    public static final int STATUS_FORBIDDEN = 2;


    /**
     * in_points : 100
     * out_points : 0
     * rank : 12%
     * status : 1
     */

    private String in_points;
    private String out_points;
    private String rank;
    private int status;
    private int user_points;

    private LotteryTimeBean lottery_time;

    public LotteryTimeBean getLottery_time() {
        return lottery_time;
    }

    public void setLottery_time(LotteryTimeBean lottery_time) {
        this.lottery_time = lottery_time;
    }

    /**
     * Null or empty values read as "0" here, and as "0%" for rank below, so display code never
     * gets a blank.
     */
    public String getIn_points() {
        return TextUtils.isEmpty(in_points)?"0":in_points;
    }

    public String getOut_points() {
        return TextUtils.isEmpty(out_points)?"0":out_points;
    }

    public String getRank() {
        return TextUtils.isEmpty(rank)?"0%":rank;
    }

    public int getStatus() {
        return status;
    }

    public int getUser_points() {
        return user_points;
    }

    public void setIn_points(String in_points) {
        this.in_points = in_points;
    }

    public void setOut_points(String out_points) {
        this.out_points = out_points;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUser_points(int user_points) {
        this.user_points = user_points;
    }

    public static class LotteryTimeBean{
        private int arrived;
        private String b_day_time;
        private String begin_datetime;
        private String e_day_time;
        private String end_datetime;
        private String time_type;

        public int getArrived() {
            return arrived;
        }

        public String getB_day_time() {
            return b_day_time;
        }

        public String getBegin_datetime() {
            return begin_datetime;
        }

        public String getE_day_time() {
            return e_day_time;
        }

        public String getEnd_datetime() {
            return end_datetime;
        }

        public String getTime_type() {
            return time_type;
        }

        public void setArrived(int arrived) {
            this.arrived = arrived;
        }

        public void setB_day_time(String b_day_time) {
            this.b_day_time = b_day_time;
        }

        public void setBegin_datetime(String begin_datetime) {
            this.begin_datetime = begin_datetime;
        }

        public void setE_day_time(String e_day_time) {
            this.e_day_time = e_day_time;
        }

        public void setEnd_datetime(String end_datetime) {
            this.end_datetime = end_datetime;
        }

        public void setTime_type(String time_type) {
            this.time_type = time_type;
        }

        /**
         * If arrived is 1, the in-progress text wins. Otherwise an empty time_type gives "", and
         * type "1" shows the begin instant as month, day, hour and minute. Any other type uses a
         * daily slot: if today's midnight is before the begin instant, the begin date is shown. If
         * not, today's date is shown when the current time of day is before the slot, and
         * tomorrow's otherwise, each followed by the slot time.
         */
        public String getTime(){
            if(arrived == 1){
                return "正在抽奖中";
            }else{
                if(TextUtils.isEmpty(time_type)){
                    return "";
                }else if("1".equals(time_type)){
                    SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日HH:mm");
                    return "抽奖时间"
                            + (!TextUtils.isEmpty(begin_datetime) ? sdf.format(Long.valueOf(begin_datetime) * 1000) : "");
                }else{
                    if(TextUtils.isEmpty(begin_datetime)){
                        return "";
                    }
                    SimpleDateFormat syFmt = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat sdHH = new SimpleDateFormat("HH:mm");

                    SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
                    long bt = Long.valueOf(begin_datetime) * 1000;
                    // b_day_time must hold numeric seconds since midnight; Long.valueOf throws
                    // NumberFormatException on null or other text.
                    String b_day_time = parseTime(Long.valueOf(this.b_day_time));
                    Date bDate = new Date(bt);

                    Date nowDate = null;
                    Date nowTime = null;
                    Date b_dayDate = null;
                    try {
                        // Formatting and then parsing with HH:mm drops the date, so nowTime and
                        // the parsed slot share the same base day and compare by time of day only.
                        // The yyyy-MM-dd round trip likewise yields today's midnight.
                        nowTime = sdHH.parse(sdHH.format(System.currentTimeMillis()));
                        nowDate = syFmt.parse(syFmt.format(System.currentTimeMillis()));
                        b_dayDate = sdHH.parse(b_day_time);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    if(nowDate.before(bDate)){
                        return "抽奖时间" + sdf.format(bt) + b_day_time;
                    }

                    //当前时间早于每日抽奖时间就显示今天，否则显示第二天
                    if(nowTime.before(b_dayDate)){
                        return "抽奖时间" + sdf.format(System.currentTimeMillis()) + b_day_time;
                    }else {
                        // Calendar adds one day to the current time, so month and year rollovers
                        // come out right.
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.DATE, 1);
                        return "抽奖时间" + sdf.format(calendar.getTime()) + b_day_time;
                    }
                }
            }
        }

        /**
         * Splits seconds into hours and minutes, keeping two minute digits but not padding the
         * hour. For example, 29100 gives 8 hours and 300 leftover seconds, hence "8:05", and 37800
         * gives "10:30". Seconds below a full minute are dropped.
         */
        public String parseTime(long time) {
            long v0 = time / (60*60);
            long v1 = time % (60 * 60)/60;
            String str_1 = String.valueOf(v1);
            if(v1==0){
                str_1 = "00";
            }
            return v0+":"+(str_1.length()<2 ? "0"+str_1 : str_1);
        }
    }
}
