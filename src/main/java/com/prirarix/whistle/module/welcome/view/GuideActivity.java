/*
 * Shows a swipeable onboarding guide. onCreate decodes every file in the UserGuide asset folder
 * into a GuideFragment. An inner FragmentPagerAdapter serves those fragments by position from the
 * shared guidePages list. The page-change callback makes the last page clickable. A click forwards
 * the launch intent's extras to the login screen when the current user is the default user, and to
 * the main screen otherwise.
 */
package com.prirarix.whistle.module.welcome.view;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.util.AppLogger;
import app.welcome.ui.GuideFragment;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.widget.AnanViewPager;
import com.prirarix.whistle.module.login.view.LoginActivity;
import com.prirarix.whistle.module.mainpage.view.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
    public final static String TAG = GuideActivity.class.getSimpleName();
    
    public AnanViewPager viewPager = null;
    public GuidePagerAdapter pagerAdapter = null;

    public List<GuideFragment> guidePages = new ArrayList<GuideFragment>();
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The pages are rebuilt below from the assets, so no old fragments are restored.
        super.onCreate(null);
        AppLogger.debug(TAG,"onCreate enter");
        setContentView(R.layout.activity_login_guide);
        viewPager = (AnanViewPager) findViewById(R.id.guide_pager);

        AssetManager assets = getAssets();
        try {
            // Pages appear in the order of the returned names. An IOException while listing or
            // opening stops the loop, and the pages decoded so far are kept.
            String[] fileNameList = assets.list("UserGuide");

            for (int i = 0; i < fileNameList.length; i++) {
                String filename = "UserGuide/" + fileNameList[i];
                InputStream bitmapIs = assets.open(filename);
                // Each file is decoded into a Bitmap, and the fragment created from it holds that
                // bitmap.
                Bitmap bitmap = BitmapFactory.decodeStream(bitmapIs);

                GuideFragment guideFragment = new GuideFragment(bitmap);
                guidePages.add(guideFragment);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        pagerAdapter = new GuidePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The off-screen limit equals the page count, so every page stays created while the user
        // swipes instead of being torn down.
        viewPager.setOffscreenPageLimit(guidePages.size());
        viewPager.setOnPageChangeListener(this);
    }

    public class GuidePagerAdapter extends FragmentPagerAdapter {

        public GuidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Both the count and the items read guidePages, which onCreate fills before the
            // adapter is attached.
            return guidePages.size();
        }

        @Override
        public Fragment getItem(int position) {
            return guidePages.get(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // The last page gets a click listener on selection. Selecting any earlier page clears that
        // page's listener.
        if (position == guidePages.size() - 1) {
            GuideFragment guideFragment = guidePages.get(position);
            // rootView is used directly, so the fragment's view must already exist when its page
            // is selected.
            guideFragment.rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Copies the extras of the intent that launched the guide into the next
                    // screen's intent.
                    intent.putExtras(getIntent());
                    // This is a reference comparison, so only the exact default-user object routes
                    // to login.
                    if(WhistleApplication.instance.getCurrentUser() == UserBean.getDefaultUser()){
                        intent.setClass(GuideActivity.this, LoginActivity.class);
                        // For login, the activity finishes at once. For the main screen, finishing
                        // waits 500 ms on the application's main handler, so startActivity below
                        // runs first.
                        finish();
                    }else{
                        intent.setClass(GuideActivity.this, MainActivity.class);
                        WhistleApplication.instance.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 500L);
                    }
                    

                    startActivity(intent);
                }
            });
        } else {
            GuideFragment guideFragment = guidePages.get(position);
            guideFragment.rootView.setOnClickListener(null);
        }
    }
}
