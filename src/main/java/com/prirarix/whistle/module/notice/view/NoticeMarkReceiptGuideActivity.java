/*
 * Shows a swipeable full-screen guide whose pages depend on an int flag passed in the launching
 * intent. onCreate builds one image page per guide drawable, hands the list to a pager adapter,
 * and wires a page-change listener to the three banner views plus two dot layouts. The close
 * button is the exit this class provides.
 */
package com.prirarix.whistle.module.notice.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import app.notice.listener.GuidePageChangeListener;
import app.notice.listener.GuidePagerAdapter;
import app.util.ViewUtils;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class NoticeMarkReceiptGuideActivity extends BaseActivity {


    public ViewPager guidePager;

    /**
     * Each page is a fresh inflation of the same layout, differing only in the background drawable
     * applied to its bg image.
     */
    public final View createGuideView(int guideBg) {
        LayoutInflater inflater = getLayoutInflater();
        // Inflating with a null root means no parent supplies layout params here; the adapter
        // decides how the page is attached.
        View view = LayoutInflater.from(this).inflate(R.layout.notice_mark_receipt_guide_view, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.bg);
        imageView.setBackgroundResource(guideBg);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_send_guide);
        guidePager = (ViewPager) findViewById(R.id.guide_pager);
        // A missing extra yields 0, so a plain launch shows the mark guide.
        int receiptFlag = getIntent().getIntExtra("key__notice_receipt_guide_flag", 0);
        View first = findViewById(R.id.banner_first);
        View second = findViewById(R.id.banner_second);
        View third = findViewById(R.id.banner_third);

        ArrayList<View> views = new ArrayList<View>();
        // Flag 0 gives two mark pages and hides the third banner; any other value, such as 1,
        // gives three receipt pages with all banners visible.
        if(0 == receiptFlag){
            third.setVisibility(View.GONE);
            views.add(createGuideView(R.drawable.bg_guide_mark_first));
            views.add(createGuideView(R.drawable.bg_guide_mark_second));
        }else{
            views.add(createGuideView(R.drawable.bg_guide_receipt_first));
            views.add(createGuideView(R.drawable.bg_guide_receipt_second));
            views.add(createGuideView(R.drawable.bg_guide_receipt_third));
        }
        guidePager.setAdapter(new GuidePagerAdapter(this, views));
        // Active-page dot is 8dp square and inactive dots are 6dp, both with 3dp side margins.
        LinearLayout.LayoutParams checkedLp = new LinearLayout.LayoutParams(
                ViewUtils.dpToPx(8.0f, this), ViewUtils.dpToPx(8.0f, this));
        checkedLp.setMargins(ViewUtils.dpToPx(3.0f, this), 0, ViewUtils.dpToPx(3.0f, this), 0);
        LinearLayout.LayoutParams uncheckedLp = new LinearLayout.LayoutParams(
                ViewUtils.dpToPx(6.0f, this), ViewUtils.dpToPx(6.0f, this));
        uncheckedLp.setMargins(ViewUtils.dpToPx(3.0f, this), 0, ViewUtils.dpToPx(3.0f, this), 0);
        guidePager.setOnPageChangeListener(new GuidePageChangeListener(this, first, checkedLp, second,
                uncheckedLp, third));

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guidePager.setVisibility(View.GONE);
                finish();
                // Passing zero for both animations suppresses the exit transition after finishing.
                overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * Left empty, so the back key does not close the guide.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public int getAnimType() {
        return 3;
    }
}
