/*
 * Shows either a picture in mHeadImage or a short name in mNameText, and every setter hides one
 * while showing the other. setUserInfo loads a person's photo through ImageLoader when there is
 * one; otherwise it, like the organisation and group setters, goes to setNameAndBackground, which
 * falls back to the default picture when the name is missing.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.CustomOrgListBean;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.UserBean;

/**
 * A round head: a person's photo, or without one the end of their name on a coloured disc; an
 * organisation or a group shows its name the same way.
 */
public class CustomHeadView extends FrameLayout {

    public ImageView mHeadImage;
    public TextView mNameText;
    public ImageView mVerifiedIcon;

    public CustomHeadView(Context context) {
        this(context, null);
    }

    public CustomHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.custom_head_view, this, true);
        mHeadImage = (ImageView) findViewById(R.id.custom_head_image);
        mNameText = (TextView) findViewById(R.id.custom_head_name);
        mVerifiedIcon = (ImageView) findViewById(R.id.custom_head_verified);
    }

    public void setUserInfo(UserBean user) {
        if (user == null) {
            setHeadResource(R.drawable.custom_head_default);
            return;
        }
        String head = user.getHead();
        // The photo is used only when the head string is non-empty and the loader has been
        // initialised; otherwise the name is shown.
        if (!TextUtils.isEmpty(head) && ImageLoader.getInstance().isInited()) {
            mNameText.setVisibility(View.GONE);
            mHeadImage.setVisibility(View.VISIBLE);
            // The default picture is set first because displayImage loads in the background, so
            // until it finishes the view shows that picture rather than an earlier image.
            mHeadImage.setImageResource(R.drawable.custom_head_default);
            ImageLoader.getInstance().displayImage(head, mHeadImage);
        } else {
            setNameAndBackground(user.getName(), R.drawable.custom_head_bg_user);
        }
    }

    public void setOrgInfo(OrgInfoBean org) {
        // A null org passes a null name, which ends at the default picture.
        setNameAndBackground(org == null ? null : org.getName(), R.drawable.custom_head_bg_org);
    }

    public void setGroupInfo(CustomOrgListBean.GroupInfo group) {
        setNameAndBackground(group == null ? null : group.getGroup_name(), R.drawable.custom_head_bg_group);
    }

    public void setHeadResource(int resId) {
        mNameText.setVisibility(View.GONE);
        mHeadImage.setVisibility(View.VISIBLE);
        mHeadImage.setImageResource(resId);
    }

    /** The last two characters of name on the background drawable. */
    public void setNameAndBackground(String name, int backgroundId) {
        if (TextUtils.isEmpty(name)) {
            setHeadResource(R.drawable.custom_head_default);
            return;
        }
        mHeadImage.setVisibility(View.GONE);
        mNameText.setVisibility(View.VISIBLE);
        mNameText.setBackgroundResource(backgroundId);
        // Keeps the last two chars: "abcd" shows "cd", and a name of one or two chars shows whole.
        mNameText.setText(name.length() > 2 ? name.substring(name.length() - 2) : name);
    }

    /**
     * No other method touches the badge, so it keeps its state across the head setters.
     */
    public void setIsVerifiedIconShow(boolean show) {
        mVerifiedIcon.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Memory-cache key of an app's rounded icon. */
    public String getIconCacheKey(AppBean app) {
        // e.g. id 7 and icon "a.png" give app_icon_7_a.png, so a changed icon gets a new key; app
        // must not be null.
        return "app_icon_" + app.getApp_id() + "_" + app.getIcon();
    }
}
