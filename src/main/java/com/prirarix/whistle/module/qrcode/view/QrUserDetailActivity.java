/*
 * Shows a profile card for the UserBean passed as the "user" serializable extra. onCreate binds
 * the views, fills each contact field and hides any field whose value is empty, then picks an
 * identity flag icon. getDisplayTitle builds the title line from the title and subject lists, and
 * getOrgPathText builds the organisation line from the org path. Without the extra, the views stay
 * as laid out and neither button gets a listener.
 */
package com.prirarix.whistle.module.qrcode.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.swipeback.SwipeBackContext;
import app.qrcode.ui.AddContactClickListener;
import app.qrcode.ui.CloseClickListener;
import app.storage.MiscUtilsKt;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.IphoneTitleBarActivity;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.widget.CustomHeadView;

import java.util.List;

public class QrUserDetailActivity extends IphoneTitleBarActivity<Object, SwipeBackContext<Object>> {
    public CustomHeadView headView;
    public TextView nameView;
    public TextView orgView;
    public TextView nickNameView;
    public TextView mobileView;
    public TextView landlineView;
    public TextView officePhoneView;
    public TextView emailView;
    public TextView qqView;
    public TextView wechatView;
    public ImageView teacherIdentityIcon;
    public TextView titleView;
    public ImageView sexIcon;
    public View backButton;
    public View addToContactsButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_qr_user_detail);
        // The platform title bar is hidden, and the layout's own back and add buttons are wired
        // below.
        hideIphoneTitleBar();

        headView = (CustomHeadView) $(R.id.user_head);
        nameView = (TextView) $(R.id.user_name);
        orgView = (TextView) $(R.id.user_org);
        sexIcon = (ImageView) $(R.id.user_sex);
        officePhoneView = (TextView) $(R.id.user_office_phone);
        mobileView = (TextView) $(R.id.user_mobile);
        landlineView = (TextView) $(R.id.user_land_line);
        titleView = (TextView) $(R.id.user_title);
        emailView = (TextView) $(R.id.user_email);
        qqView = (TextView) $(R.id.user_qq);
        wechatView = (TextView) $(R.id.user_we_chat);
        teacherIdentityIcon = (ImageView) $(R.id.user_teacher_identity);
        backButton = $(R.id.btn_back);
        addToContactsButton = $(R.id.btn_add_to_contacts);
        nickNameView = (TextView) $(R.id.user_nick_name);
        // Null when the extra is absent, which skips all binding below.
        UserBean user = (UserBean) getIntent().getSerializableExtra("user");

        if (user != null) {
            headView.setUserInfo(user);
            String name = user.getName();
            nameView.setText(name);
            // isGirl picks the girl icon; every other user gets the boy icon.
            int sex = user.isGirl() ? R.drawable.icon_sex_girl : R.drawable.icon_sex_boy;
            sexIcon.setImageResource(sex);
            String org = getOrgPathText(user);
            orgView.setText(org);

            // Each optional field follows the same rule: TextUtils.isEmpty treats null and ""
            // alike, so the view is hidden for either.
            int nick_name_visibility = TextUtils.isEmpty(user.getNick_name()) ? View.GONE : View.VISIBLE;
            nickNameView.setVisibility(nick_name_visibility);
            nickNameView.setText(user.getNick_name());

            int land_line_visibility = TextUtils.isEmpty(user.getLandline()) ? View.GONE : View.VISIBLE;
            landlineView.setVisibility(land_line_visibility);
            landlineView.setText(user.getLandline());

            int mobileVisibility = TextUtils.isEmpty(user.getCelphone()) ? View.GONE : View.VISIBLE;
            mobileView.setVisibility(mobileVisibility);
            mobileView.setText(user.getCelphone());


            String officePhone = user.getOfficephone();
            officePhoneView.setText(officePhone);
            int officePhoneVisibility = TextUtils.isEmpty(user.getOfficephone()) ? View.GONE : View.VISIBLE;
            officePhoneView.setVisibility(officePhoneVisibility);


            int emailVisibility = TextUtils.isEmpty(user.getEmail()) ? View.GONE : View.VISIBLE;
            emailView.setVisibility(emailVisibility);
            emailView.setText(user.getEmail());

            String qqcode = user.getQqcode();
            qqView.setText(qqcode);
            int qqCodeVisibility = TextUtils.isEmpty(user.getQqcode()) ? View.GONE : View.VISIBLE;
            qqView.setVisibility(qqCodeVisibility);

            String wechatcode = user.getWechatcode();
            wechatView.setText(wechatcode);
            int wechatCodeVisibility = TextUtils.isEmpty(user.getWechatcode()) ? View.GONE : View.VISIBLE;
            wechatView.setVisibility(wechatCodeVisibility);

            // The title view is hidden when getDisplayTitle returns null or "".
            String title = getDisplayTitle(user);
            titleView.setText(title);
            int titleVisibility = TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE;
            titleView.setVisibility(titleVisibility);

            // Teachers get the teacher flag. For students, getPycc "bachelor" gives the bachelor
            // flag, "master" and "doctor" give the master flag, and any other value, null
            // included, gives bachelor. All other users have the flag hidden.
            if (user.isTeacher()) {
                teacherIdentityIcon.setImageResource(R.drawable.icon_flag_teacher);
            } else if (user.isStudent()) {
                if ("bachelor".equals(user.getPycc())) {
                    teacherIdentityIcon.setImageResource(R.drawable.icon_flag_bachelor);
                } else if ("master".equals(user.getPycc())) {
                    teacherIdentityIcon.setImageResource(R.drawable.icon_flag_master);
                } else if ("doctor".equals(user.getPycc())) {
                    teacherIdentityIcon.setImageResource(R.drawable.icon_flag_master);
                } else {
                    teacherIdentityIcon.setImageResource(R.drawable.icon_flag_bachelor);
                }
            } else {
                teacherIdentityIcon.setVisibility(View.GONE);
            }

            // A selected TextView is what lets marquee ellipsizing scroll, if the layout enables
            // it.
            nameView.setSelected(true);
            orgView.setSelected(true);
            backButton.setOnClickListener(new CloseClickListener(this));
            addToContactsButton.setOnClickListener(new AddContactClickListener(this, 5000, user));
        }

    }

    @Override
    public View createLeftView() {
        return super.generateDefaultLeftView();
    }

    @Override
    public void setStatusBar() {
        MiscUtilsKt.setTransparentStatusBar(this, -1, 178);//透明白色
    }

    /**
     * Drops index 0 of a path with more than one entry and joins the rest with "-". For example,
     * [School, Dept, Lab] gives "Dept-Lab", a one-entry path gives that entry's name, and a null
     * or empty path gives "". The title only matters when both are empty, and then the result is
     * "" as well.
     */
    public final String getOrgPathText(UserBean user) {

        String title = getDisplayTitle(user);
        String orgText = "";
        if (user.getOrgPath() != null && user.getOrgPath().size() > 1) {
            for (int i = 1; i < user.getOrgPath().size(); i++) {
                orgText = orgText + user.getOrgPath().get(i).getName() + "-";
            }
            // Cuts the trailing "-" left by the loop.
            orgText = orgText.substring(0, orgText.lastIndexOf("-"));
        } else if (user.getOrgPath() != null && user.getOrgPath().size() == 1) {
            orgText = user.getOrgPath().get(0).getName();
        }
        if (TextUtils.isEmpty(orgText) && TextUtils.isEmpty(title))
            return "";
        String result = TextUtils.isEmpty(orgText) ? "" : " - " + orgText;
        // strip the leading " - " separator
        return result.isEmpty() ? result : result.substring(3, result.length());
    }

    public static final int DEFAULT_VALUE = 0;

    /**
     * If l_title is empty, a non-empty l_subject replaces getTitle(). Otherwise the titles and
     * then the subjects are joined. Each item is prefixed with a space, so ["Prof"] and ["Math"]
     * give " Prof Math". When both lists are empty, getTitle() is returned as is, possibly null.
     */
    public static String getDisplayTitle(UserBean user) {
        String title = user.getTitle();
        String subTitle = "";
        List<String> titleList = user.getL_title();
        List<String> subTitleList = null;
        if (MiscUtilsKt.isListEmpty(titleList)) {
            subTitleList = user.getL_subject();
            if (!MiscUtilsKt.isListEmpty(subTitleList)) {
                for (String str : subTitleList) {
                    subTitle = subTitle + " " + str;
                }
                title = subTitle;
            }
        } else {
            subTitleList = user.getL_subject();
            title = "";
            for (String str : titleList) {
                title = title + " " + str;
            }
            if (!MiscUtilsKt.isListEmpty(subTitleList)) {
                for (String str : subTitleList) {
                    title = title + " " + str;
                }
            }
        }
        return title;
    }
}
