/*
 * Lets the user pick one of five blood types and returns the choice to the caller. onCreate puts
 * the five check images into bloodViews and checks the one that matches the KEY_BLOOD_TYPE extra.
 * Each tap in changeBloodType updates the shared bloodType field and the check marks. The finish
 * button copies the incoming extras into a result intent and adds bloodType under "TextContent".
 */
package com.prirarix.whistle.module.myinfo.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.swipeback.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

public class BloodTypeSelectActivity extends SwipeBackActivity {

    /**
     * Holds the current choice: "A", "B", "O", "AB" or "其他". onCreate replaces the initial "" with
     * the extra, so it becomes null when the caller passed none, and the finish button then
     * returns that null.
     */
    public String                   bloodType       = "";
    public ImageView                bloodAView;

    public ImageView                bloodBView;

    public ImageView                bloodOView;

    public ImageView                bloodAbView;

    public ImageView                bloodOtherView;

    /**
     * Holds the five check images in the order onCreate adds them. doCheckView walks only this
     * list, so an image left out of it is never updated.
     */
    public List<ImageView>          bloodViews      = new ArrayList<ImageView>();

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public View createRightView() {
        TextView rightTextView = (TextView) generateTextRightView(getString(R.string.finish));
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                // Copying the caller's extras lets the caller read back its own keys alongside the
                // chosen value.
                intent.putExtras(getIntent());
                intent.putExtra("TextContent", bloodType);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        return rightTextView;
    }

    /**
     * Maps the tapped container's id to a type and checks the matching image. An id outside the
     * five containers changes neither bloodType nor the marks.
     */
    public void changeBloodType(View v) {
        int id = v.getId();
        if (id == R.id.blood_a_container) {
            bloodType = "A";
            doCheckView(bloodAView);
        } else if (id == R.id.blood_b_container) {
            bloodType = "B";
            doCheckView(bloodBView);
        } else if (id == R.id.blood_o_container) {
            bloodType = "O";
            doCheckView(bloodOView);
        } else if (id == R.id.blood_ab_container) {
            bloodType = "AB";
            doCheckView(bloodAbView);
        } else if (id == R.id.blood_other_container) {
            bloodType = "其他";
            doCheckView(bloodOtherView);
        }
    }

    /**
     * Matches by reference, so only the passed image gets the checked drawable and the other four
     * get the unchecked one. Passing an image that is not in bloodViews leaves all five unchecked.
     */
    public final void doCheckView(ImageView imgview) {
        for (ImageView img : bloodViews) {
            if (imgview == img) {
                img.setImageResource(R.drawable.vote_single_checked);
            } else {
                img.setImageResource(R.drawable.vote_unchecked);
            }
        }
    }

    @Override
    public boolean onBackKeyPressed() {
        // Records a cancelled result, so backing out returns no value.
        setResult(RESULT_CANCELED);
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_select_layout);
        setIphoneTitle(R.string.friend_info_bloodtype);

        bloodAView = (ImageView) findViewById(R.id.blood_a);
        bloodBView = (ImageView) findViewById(R.id.blood_b);
        bloodOView = (ImageView) findViewById(R.id.blood_o);
        bloodAbView = (ImageView) findViewById(R.id.blood_ab);
        bloodOtherView = (ImageView) findViewById(R.id.blood_other);
        bloodViews.add(bloodAView);
        bloodViews.add(bloodBView);
        bloodViews.add(bloodOView);
        bloodViews.add(bloodAbView);
        bloodViews.add(bloodOtherView);

        // This must run after bloodViews is filled, because doCheckView reads that list. A value
        // other than the five known strings leaves every image as the layout drew it.
        bloodType = getIntent().getStringExtra("KEY_BLOOD_TYPE");
        if (!TextUtils.isEmpty(bloodType)) {
            if (bloodType.equals("A")) {
                doCheckView(bloodAView);
            } else if (bloodType.equals("B")) {
                doCheckView(bloodBView);
            } else if (bloodType.equals("O")) {
                doCheckView(bloodOView);
            } else if (bloodType.equals("AB")) {
                doCheckView(bloodAbView);
            } else if (bloodType.equals("其他")) {
                doCheckView(bloodOtherView);
            }
        }
    }
}
