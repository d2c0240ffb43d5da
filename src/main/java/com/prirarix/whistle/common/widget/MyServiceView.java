/*
 * Builds a vertical "my services" panel from a list of app entries, rebuilding all child views on
 * each updateAppList call. A null or empty list shows a placeholder block that opens the service
 * center. Otherwise a header label comes first, followed by rows of four app cells inflated from a
 * row layout, with an app-center entry appended as the last cell. Both branches sit between
 * one-pixel dividers at top and bottom. App cells launch through AppItemClickListener, which also
 * logs an analytics event.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.appcenter.listener.AppLauncherClickListener;
import app.util.AnalyticsUtils;
import app.util.GlideImageLoader;
import app.storage.MiscUtilsKt;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.BaseActivity;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.module.appcenter.view.ServiceCenterActivity;

import java.util.List;

public class MyServiceView extends android.widget.LinearLayout {
    public Context context;
    public List<AppBean> appList;

    /**
     * Ids of the four cells inside one inflated row; the column index j picks the cell, so a row
     * holds at most four apps.
     */
    public static final int[] itemIds = new int[] {
        R.id.item_app_0,
        R.id.item_app_1,
        R.id.item_app_2,
        R.id.item_app_3};

    /**
     * Holds the grid built by the most recent non-empty update; the empty branch leaves it
     * unchanged.
     */
    public LinearLayout appGrid;
    
    /**
     * Built on the first empty update and reused after that, so later empty updates skip
     * rebuilding it.
     */
    public View emptyView;

    /**
     * Two-argument constructor used when inflating from XML; the context is kept for building
     * child views later.
     */
    public MyServiceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    
    /**
     * Full-width divider exactly one pixel high (not density-scaled), coloured from resources.
     */
    public final View createDivider() {
        View divider = new View(context);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        divider.setLayoutParams(layoutParam);
        divider.setBackgroundColor(context.getResources().getColor(R.color.divider_color));
        return divider;
    }

    public void updateAppList(List<AppBean> appList) {
        this.appList = appList;

        // Clears the previous content first, so repeated calls replace the panel instead of
        // stacking views; this also detaches a cached emptyView so it can be added again.
        this.removeAllViews();
        this.setOrientation(LinearLayout.VERTICAL);
        
        // 分割线
        this.addView(createDivider());

        if (this.appList == null || this.appList.size() == 0) {
            // 无数据
            if (emptyView == null) {
                // The placeholder block is 144dp tall. It holds a 36dp icon placed 38dp from its
                // top and a label 20dp below the icon.
                int height = MiscUtilsKt.dpToPx(context, 144f), width = LayoutParams.MATCH_PARENT;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                
                LinearLayout view = new LinearLayout(context);
                view.setLayoutParams(params);
                view.setOrientation(LinearLayout.VERTICAL);
                view.setGravity(Gravity.CENTER_HORIZONTAL);
                
                // 图片
                int imageSize = MiscUtilsKt.dpToPx(context, 36f);
                params = new LinearLayout.LayoutParams(imageSize, imageSize);
                params.topMargin = MiscUtilsKt.dpToPx(context, 38f);
                
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(params);
                imageView.setImageResource(R.drawable.icon_service_empty);
                
                // 文字
                LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                descParams.topMargin = MiscUtilsKt.dpToPx(context, 20f);

                TextView desc = new TextView(context);
                desc.setLayoutParams(descParams);

                desc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                desc.setTextColor(Color.parseColor("#666666"));
                desc.setCompoundDrawablePadding(MiscUtilsKt.dpToPx(context, 4f));
                Drawable arrowDrawable = context.getResources().getDrawable(R.drawable.icon_service_empty_arrow);
                // setCompoundDrawables uses the drawable's bounds as given, so the bounds are set
                // to its minimum size here; without them the arrow would have zero size.
                arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
                desc.setCompoundDrawables(null, null, arrowDrawable, null);
                
                desc.setText("添加我的服务");

                view.addView(imageView);
                view.addView(desc);
                
                // Tapping anywhere on the placeholder opens the service center.
                view.setOnClickListener(openServiceCenterListener);
                
                emptyView = view;
            }
            this.addView(emptyView);
        } else {
            // 有数据
            int spaceHeight = MiscUtilsKt.dpToPx(context, 24f);
            // Section header row, 24dp tall, with its text indented 16dp and centred vertically.
            TextView tv = new TextView(context);
            tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, spaceHeight));
            tv.setPadding(MiscUtilsKt.dpToPx(context, 16f), 0, 0, 0);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
            tv.setTextColor(Color.parseColor("#888888"));
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setText("我的服务");
            this.addView(tv);
            
            // 分割线
            this.addView(createDivider());
            
            // Appends the app-center entry to the same list object that was passed in, after the
            // apps, so it fills the last cell. Example: six apps plus this entry give seven
            // entries, laid out as a row of four and a row of three.
            this.appList.add(AppBean.getAppCenterInfo(context));
            
            int margin = MiscUtilsKt.dpToPx(context, 6);
            // 应用
            LinearLayout appsLayout = new LinearLayout(context);
            LinearLayout.LayoutParams apps_view_param = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            apps_view_param.bottomMargin = margin;
            appsLayout.setLayoutParams(apps_view_param);
            appsLayout.setOrientation(LinearLayout.VERTICAL);

            // One row per four entries. With seven entries, i takes 0 and 4; in the second row the
            // index reaches 7 at j = 3 and the loop breaks, leaving that fourth cell as inflated.
            for (int i = 0; i < this.appList.size(); i += 4) {
                LinearLayout lineView = (LinearLayout) LinearLayout.inflate(context, R.layout.item_home_app_line, null);

                for (int j = 0; j < 4; j++) {
                    int index = i + j;
                    if (index >= this.appList.size()) {
                        break;
                    }

                    AppBean appBean = this.appList.get(index);
                    LinearLayout appView = lineView.findViewById(itemIds[j]);

                    ImageView ivIcon = appView.findViewById(R.id.iv_item_app_head);
                    TextView nameView = appView.findViewById(R.id.tv_item_app_name);
                    nameView.setText(appBean.getApp_name());

                    // The app-center entry shows its prepared bitmap. Other entries load their
                    // icon through Glide with a radius of 16 and app_def as the default image.
                    if ("app_center".equals(appBean.getType())) {
                        ivIcon.setImageBitmap(appBean.appCenterBmp);
                    } else {
                        GlideImageLoader.loadRoundedImage(context, ivIcon, appBean.getIcon(), // icon
                            16,
                            R.drawable.app_def); // def drawable
                    }

                    // Requires the view to be hosted by a BaseActivity, because getContext() is
                    // cast to that type.
                    appView.setOnClickListener(new AppItemClickListener((BaseActivity) getContext(), appBean));
                }

                appsLayout.addView(lineView);
            }
            appGrid = appsLayout;
            this.addView(appsLayout);
        }
        
        // Closing divider, added after either branch.
        this.addView(createDivider());
    }
    
    /**
     * Starts ServiceCenterActivity from the stored context.
     */
    public OnClickListener openServiceCenterListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, ServiceCenterActivity.class);
            context.startActivity(intent);
        }
    };
    
    /**
     * Click handler for each app cell: the superclass handles the launch, then an analytics event
     * is logged.
     */
    public class AppItemClickListener extends AppLauncherClickListener {
        public AppBean app;
        public Context context;

        public AppItemClickListener(BaseActivity context, AppBean app) {
            super(context, app);
            this.app = app;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // The superclass launch runs before any event is logged.
            super.onClick(v);
            // This type check chooses between two events: one with parameters built from the app
            // bean, or the app-center branch with domain parameters.
            if (app.getType() != "app_center") {
                AnalyticsUtils.logEvent("010", AnalyticsUtils.buildAppParamsFromBean(app));
            }
            else { // 应用中心事件
                AnalyticsUtils.logEvent("011", AnalyticsUtils.buildDomainParams());
            }
        }
    }
}
