/*
 * Shows the signed-in user's school card and a QR code. onCreate picks a card background entry
 * from the cloud config by the user's role. It inflates a vertical layout when that entry's flag
 * is 2 and a horizontal one otherwise, then fills the name, number and organisation lines. The
 * vertical layout puts labels in their own title views; the horizontal one joins them to the
 * values. It then decodes the Base64 ID photo and loads the background image. QRCodePresenter
 * fetches the QR code on create (for a non-default user), on restart and on refresh clicks, and
 * its refresh is cancelled in onDestroy.
 */
package com.prirarix.whistle.module.my_card;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cardresult.ui.QRCodeDisplay;
import cardresult.ui.QRCodeHost;
import cardresult.ui.QRCodePresenter;
import app.storage.MiscUtilsKt;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.base.swipeback.SwipeBackActivity;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.SchoolCardBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.imageloader.WSHeadDisplayer;
import com.prirarix.whistle.common.widget.SchoolCardView;

import app.util.text.StringHelper;

import java.util.List;

public class MyCardActivity extends SwipeBackActivity implements QRCodeHost, View.OnClickListener {

    public ImageView qrCodeImage;
    public View refreshView;
    public QRCodeDisplay presenter;
    public boolean isFromWeb;
    public View qrCodePanel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(View.inflate(this, R.layout.activity_my_card, null));
        setIphoneTitle(R.string.my_school_card);
        setTitleNameColor(R.color.text_40_0073bd);
        setTitleBgColor(getResources().getColor(R.color.white_color));
        hideTitleDivider();
        isFromWeb = getIntent().getBooleanExtra("isFromWeb", false);

        SchoolCardView schoolCardView = (SchoolCardView) findViewById(R.id.sc_card);
        UserBean user = application.getCurrentUser();
        SchoolCardBean.CardBgBean cardBgBean = null;
        schoolCardView.setGravity(Gravity.CENTER_HORIZONTAL);

        SchoolCardBean schoolCardBean = WhistleApplication.instance.cloudConfig.getCampuscard_bgd_img_new().getImg();
        // With no config entry cardBgBean stays null, so the horizontal layout is used and no
        // background image is loaded.
        if (schoolCardBean != null) {
            // Teacher is checked before other, and other before student. A student who is neither
            // bachelor nor master or doctor falls back to the student background.
            if (user.isTeacher()) {
                cardBgBean = schoolCardBean.getTeacher_bkg_img();
            } else if (user.isOther()) {
                cardBgBean = schoolCardBean.getTemp_bkg_img();
            } else if (user.isStudent()) {
                if (user.isBachelor()) {
                    cardBgBean = schoolCardBean.getStudent_bkg_img();
                } else if (user.isMaster() || user.isDoctor()) {
                    cardBgBean = schoolCardBean.getMaster_bkg_img();
                } else {
                    cardBgBean = schoolCardBean.getStudent_bkg_img();
                }
            }
        }
        if (cardBgBean != null && cardBgBean.getFlag() == 2) {
            // Only the vertical layout has the separate title views; those two fields are set only
            // here, and each later use sits behind the same flag check.
            LayoutInflater.from(schoolCardView.context).inflate(R.layout.school_card_vertical, schoolCardView);
            schoolCardView.secondLineTitleText = (TextView) schoolCardView.findViewById(R.id.tv_school_card_second_line_title);
            schoolCardView.thirdLineTitleText = (TextView) schoolCardView.findViewById(R.id.tv_school_card_three_line_title);
        } else {
            LayoutInflater.from(schoolCardView.context).inflate(R.layout.school_card_hor, schoolCardView);
        }
        // These views exist in both layouts and are looked up after whichever one was inflated.
        schoolCardView.headImage = (ImageView) schoolCardView.findViewById(R.id.iv_school_card_head);
        schoolCardView.nameText = (TextView) schoolCardView.findViewById(R.id.tv_school_card_name);
        schoolCardView.secondLineText = (TextView) schoolCardView.findViewById(R.id.tv_school_card_second_line);
        schoolCardView.thirdLineText = (TextView) schoolCardView.findViewById(R.id.tv_school_card_three_line);
        schoolCardView.shuyuanText = (TextView) schoolCardView.findViewById(R.id.tv_school_card_three_line_shuyuan);
        schoolCardView.cardImage = (ImageView) schoolCardView.findViewById(R.id.iv_school_card);


        String schoolCardName = schoolCardView.context.getResources().getString(R.string.school_card_name);
        String schoolCardOrg = schoolCardView.context.getResources().getString(R.string.school_card_org);
        String schoolCardDepartment = schoolCardView.context.getResources().getString(R.string.school_card_department);
        String schoolNumberTag = schoolCardView.context.getResources().getString(R.string.school_card_school_num);
        String staffNumberTag = schoolCardView.context.getResources().getString(R.string.school_card_teacher_num);
        schoolCardView.nameText.setText(StringHelper.newBuilderWith(schoolCardName).append(user.getName()).toString());

        // Only the first organisation is shown; with no organisations the value is empty and the
        // organisation line is blank.
        List<OrgInfoBean> org = user.getOrg();
        String value;
        if (org != null && org.size() > 0) {
            value = org.get(0).getName();
        } else {
            value = "";
        }

        // The three role blocks are separate ifs, so a user matching more than one runs each, and
        // later blocks overwrite line texts set by earlier ones.
        if (user.isTeacher()) {
            if (cardBgBean != null && cardBgBean.getFlag() == 2) {
                schoolCardView.secondLineTitleText.setText(staffNumberTag);
                schoolCardView.thirdLineTitleText.setText(schoolCardOrg);
                schoolCardView.secondLineText.setText(user.getStudent_number());
                String text = TextUtils.isEmpty(value) ? "" : value;
                schoolCardView.thirdLineText.setText(text);
            } else {
                // Horizontal layout joins label and value in one text; the organisation line stays
                // blank rather than showing a bare label when there is no organisation.
                schoolCardView.secondLineText.setText(StringHelper.newBuilderWith(staffNumberTag).append(user.getStudent_number()).toString());
                String text = TextUtils.isEmpty(value) ? "" : StringHelper.concatToString(schoolCardOrg, value);
                schoolCardView.thirdLineText.setText(text);
            }
        }
        // Other users show only the organisation, on the second line.
        if (user.isOther()) {
            if (cardBgBean != null && cardBgBean.getFlag() == 2) {
                schoolCardView.secondLineTitleText.setText(schoolCardOrg);
                String text = TextUtils.isEmpty(value) ? "" : value;
                schoolCardView.secondLineText.setText(text);
            } else {
                String text = TextUtils.isEmpty(value) ? "" : StringHelper.concatToString(schoolCardOrg, value);
                schoolCardView.secondLineText.setText(text);
            }
        }
        if (user.isBachelor() || user.isMaster() || user.isStudent()) {
            if (cardBgBean != null && cardBgBean.getFlag() == 2) {
                schoolCardView.secondLineTitleText.setText(schoolNumberTag);
                schoolCardView.thirdLineTitleText.setText(schoolCardDepartment);
                schoolCardView.secondLineText.setText(user.getStudent_number());
                String text = TextUtils.isEmpty(value) ? "" : value;
                schoolCardView.thirdLineText.setText(text);
            } else {
                schoolCardView.secondLineText.setText(StringHelper.newBuilderWith(schoolNumberTag).append(user.getStudent_number()).toString());
                String text = TextUtils.isEmpty(value) ? "" : StringHelper.concatToString(schoolCardDepartment, value);
                schoolCardView.thirdLineText.setText(text);

                // The extra line shows the first organisation's shuyuan, indented by six tabs,
                // only when it is non-empty and differs from the organisation name. Otherwise its
                // margins are zeroed and it is hidden so it leaves no gap.
                if (org != null && org.size() > 0 && !TextUtils.isEmpty(org.get(0).getShuyuan()) && !TextUtils.equals(value, org.get(0).getShuyuan())) {
                    schoolCardView.shuyuanText.setText(StringHelper.newBuilderWith("\t\t\t\t\t\t").append(org.get(0).getShuyuan()).toString());
                } else {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) schoolCardView.shuyuanText
                            .getLayoutParams();
                    lp.setMargins(0, 0, 0, 0);
                    schoolCardView.shuyuanText.setLayoutParams(lp);
                    schoolCardView.shuyuanText.setVisibility(View.GONE);
                }
            }
        }
        if (!TextUtils.isEmpty(user.getId_photo())) {
            try {
                // Catching Throwable covers malformed Base64 and decode failures, including
                // running out of memory. A null bitmap (bytes that are not an image) leaves the
                // head image as it was.
                byte[] data = Base64.decode(user.getId_photo(), Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null) {
                    schoolCardView.headImage.setImageBitmap(bitmap);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (cardBgBean != null) {
            if (!TextUtils.isEmpty(cardBgBean.getImg())) {
                // Corners are rounded by 10 dp through WSHeadDisplayer. The placeholder drawable
                // matches the layout's orientation and is used while loading, on failure and for
                // an empty URI.
                int radius = MiscUtilsKt.dpToPx(schoolCardView.context, 10.0F);
                int result;
                if (cardBgBean.getFlag() == 2) {
                    result = R.drawable.bg_school_card_ver;
                } else {
                    result = R.drawable.bg_school_card_hor;
                }
                // Loading starts after a 300 ms delay. Decoding in RGB_565 uses two bytes per
                // pixel instead of four for ARGB_8888, and results are cached in memory and on
                // disk.
                DisplayImageOptions options = new DisplayImageOptions.Builder().delayBeforeLoading(300).showImageOnFail(result).showImageForEmptyUri(result)
                        .showImageOnLoading(result).bitmapConfig(Bitmap.Config.RGB_565).displayer(new WSHeadDisplayer(radius)).
                                cacheInMemory(true).cacheOnDisk(true).build();
                ImageLoader.getInstance().displayImage(cardBgBean.getImg(), schoolCardView.cardImage, options, schoolCardView.loadingListener);
            }
        }
        this.qrCodeImage = (ImageView) this.findViewById(R.id.iv_act_my_card_qrcode);
        this.refreshView = this.findViewById(R.id.v_act_my_card_qrcode_refresh);
        this.qrCodePanel = this.findViewById(R.id.rl_act_my_card_qrcode_panel);
        this.refreshView.setOnClickListener(this);
        this.presenter = new QRCodePresenter(this);
        // Reference comparison with the default user: the QR code is fetched on create only when
        // the current user is a different object.
        if (application.getCurrentUser() != UserBean.getDefaultUser()) {
            ((QRCodePresenter) this.presenter).loadQRCode();
        }

    }

    @Override
    public void onRestart() {
        // Reloads on every return to the activity, without the default-user check used in
        // onCreate.
        super.onRestart();
        ((QRCodePresenter) this.presenter).loadQRCode();
    }

    @Override
    public void onDestroy() {
        ((QRCodePresenter) this.presenter).cancelRefresh();
        super.onDestroy();
    }

    @Override
    public void onClick(View clickedView) {
        // refreshView is the only view wired to this listener, so any click hides it and reloads
        // the QR code.
        this.refreshView.setVisibility(View.GONE);
        ((QRCodePresenter) this.presenter).loadQRCode();
    }

    @Override
    public void setStatusBar() {
        MiscUtilsKt.setTransparentStatusBar(this, -1, 178);
    }


    @Override
    public View createLeftView() {
        TextView defaultBack = (TextView) this.generateDefaultLeftView();
        ColorStateList colorStateList = this.getResources().getColorStateList(R.color.text_40_0073bd);
        defaultBack.setTextColor(colorStateList);
        Drawable back = this.getResources().getDrawable(R.drawable.browser_inner_back_sel);
        // setCompoundDrawables draws with the drawable's existing bounds, so they are set to its
        // minimum size first; without this the arrow would not be drawn.
        back.setBounds(0, 0, back.getMinimumWidth(), back.getMinimumHeight());
        defaultBack.setCompoundDrawables(back, (Drawable) null, (Drawable) null, (Drawable) null);
        return defaultBack;
    }
}
