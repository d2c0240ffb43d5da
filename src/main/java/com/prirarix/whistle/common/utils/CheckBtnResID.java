/*
 * Maps the three states of a selection button (checked, unchecked and partly checked) to drawable
 * resource IDs, which getResId returns.
 */
package com.prirarix.whistle.common.utils;

import androidx.annotation.DrawableRes;

import com.prirarix.whistle.R;

public enum CheckBtnResID {
    CHECKED(R.drawable.icon_select_checked),
    UNCHECKED(R.drawable.icon_select_unchecked),
    CHECKED_PART(R.drawable.icon_select_part);

    private int resId;

    CheckBtnResID(int resourceId) {
        resId = resourceId;
    }
    @DrawableRes
    public int getResId() {
        return resId;
    }


}
