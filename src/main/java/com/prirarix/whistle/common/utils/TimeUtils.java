/*
 * Lists the time groups a notice list sorts into, each tied to the string resource that labels its
 * section. DEFAULT reuses the BEFORE_LAST_MONTH label, so both show the same heading.
 */
package com.prirarix.whistle.common.utils;

import com.prirarix.whistle.R;

/**
 * Time helpers of the notice lists.
 */
public class TimeUtils {

    /** 时间排序类型 */
    public enum TimeSortedType {
        /** 今天 */
        TODAY(R.string.time_today),

        /** 未来 */
        FUTURE(R.string.time_future),

        /** 本周 */
        CURRENT_WEEK(R.string.time_current_week),

        /** 本月上旬 */
        CURRENT_MONTH_EARLY_STAGE(R.string.time_current_month),

        /** 上月 */
        LAST_MONTH(R.string.time_last_month),

        /** 上个月上旬 */
        LAST_MONTH_EARLY_STAGE(R.string.time_last_month_early_stage),

        /** 另外 */
        BEFORE_LAST_MONTH(R.string.time_before_last_month),

        /** 默认 */
        DEFAULT(R.string.time_before_last_month);

        /**
         * The resource id is fixed per constant when it is declared; getTextResId returns it for
         * the section heading.
         */
        private int textResId;

        TimeSortedType(int textResId) {
            this.textResId = textResId;
        }

        /**
         * 获取显示文本资源Id
         */
        public int getTextResId() {
            return textResId;
        }
    }
}
