/*
 * Provides a shared activity base that wraps each subclass layout inside an inflated frame holding
 * a title bar, an error tip panel and a loading view. onCreate inflates the frame from
 * fetchTitleLayout, tiles a bitmap background, and then runs beforeCreateTitlePanel,
 * createTitlePanel and afterCreateTitlePanel in that order. Subclasses override createLeftView or
 * createRightView to supply title buttons. Every setContentView overload ends by placing the
 * subclass view in the main panel below the error tip panel, and only then passes the whole frame
 * to the superclass, so contentView must already exist. Other helpers toggle the title, divider
 * and red dot, a lazily created loading dialog and the embedded loading view.
 */
package com.prirarix.whistle.common.base;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import app.common.base.BaseView;
import app.swipeback.SwipeBackContext;
import app.util.ViewUtils;
import app.common.widget.CustomToast;
import app.storage.MiscUtilsKt;

import com.google.gson.Gson;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.AnanLoadingView;

/**
 * V and T are passed unchanged to BaseActivity, and T is bounded by SwipeBackContext of V.
 */
public class IphoneTitleBarActivity<V, T extends SwipeBackContext<V>> extends
        BaseActivity<V, T> implements BaseView {

    public static final String ACTION_NETWORK_CHANGED = "android.net.conn.CONNECTIVITY_CHANGE";

    public static final int TITLE_MODE_TITLE = 0;

    /**
     * Evaluates to 1, one above TITLE_MODE_TITLE.
     */
    public static final int TITLE_MODE_SWITCH = TITLE_MODE_TITLE + 1;

    public static final int TITLE_MODE_GAME = 7001;

    public static final int SWITCH_LEFT = -1;
    public static final int SWITCH_MIDDLE = 0;
    public static final int SWITCH_RIGHT = 1;

    public static String KEY_HASLEFTBUTTON = "hasLeftButton";

    public static String KEY_LEFTTEXT = "leftViewTexrt";

    /**
     * Looked up at the very end of onCreate, and every setLoadingViewState variant dereferences
     * it, so those calls only work after onCreate and with a layout that contains loading_view.
     */
    private AnanLoadingView mAnanLoadingView = null;

    // 标题栏
    public ViewGroup titleContainer;

    public TextView titleView;//标题

    /**
     * Root of the inflated title frame, created in onCreate before createTitlePanel runs; every
     * view lookup here and each setContentView overload reads it.
     */
    private View contentView;

    private ViewGroup titleLeftContainer;

    private ViewGroup titleRightContainer;

    public View leftView;

    /**
     * Written only by insertRightView, so it stays null until a right view is inserted;
     * setRightViewVisibility and setRightViewEnable check for that.
     */
    public View rightView;

    public RelativeLayout rlTitleCenter;//标题中心内容

    private float density = 0;//当前分辨率

    public ImageView ivTitleRedDot; // 红点控件

    // 主背景
    public RelativeLayout mainPanel;

    public RelativeLayout errorTipPanel;


    /**
     * Null until the first showLoadingDialog call; later calls reuse the same dialog.
     */
    private Dialog loadingDialog = null;

    /**
     * Starts at -1, so the first onResume copies in any other index from the settings manager.
     */
    public int currThemeIndex = -1;

    public View createRightView() {
        float density = getResources().getDisplayMetrics().density;
        TextView tv = new TextView(IphoneTitleBarActivity.this);
        tv.setGravity(Gravity.CENTER);
        tv.setMaxWidth((int) (100 * density));
        // Shadow radius 1, shifted down 1 px, black at alpha 0x4c (76 of 255, about 30%).
        tv.setShadowLayer(1, 0, 1, 0x4c000000);
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        tv.setVisibility(View.INVISIBLE);
        return tv;

    }

    /**
     * Must run after contentView is inflated. It finds the title-bar views, clears padding, adds
     * any left view pinned left and vertically centred, and hands any right view to
     * insertRightView, which also records it in the rightView field.
     */
    public void createTitlePanel(Intent intent) {
        ivTitleRedDot = (ImageView) contentView.findViewById(R.id.iv_right_reddot);
        ivTitleRedDot.setVisibility(View.GONE);
        titleContainer = (ViewGroup) contentView.findViewById(R.id.rlCommenTitle);

        titleLeftContainer = (ViewGroup) contentView.findViewById(R.id.title_left_panel);
        titleRightContainer = (ViewGroup) contentView.findViewById(R.id.title_right_panel);
        // 清除标题栏及外层容器的内边距
        titleContainer.setPadding(0, 0, 0, 0);
        // Assumes the title bar is nested at least two levels deep and that the first child of
        // that ancestor is a ViewGroup; that child's padding is cleared as well.
        ViewGroup titleMainContainerGroup = (ViewGroup) titleContainer.getParent().getParent();
        ViewGroup titleMainContainer = (ViewGroup) titleMainContainerGroup.getChildAt(0);
        titleMainContainer.setPadding(0, 0, 0, 0);
        // 中间标题
        titleView = (TextView) contentView.findViewById(R.id.ivTitleName);
        rlTitleCenter = (RelativeLayout) contentView.findViewById(R.id.title_center_view);

        // 左边按钮
        leftView = createLeftView();
        // createLeftView returns null by default, so no left button appears unless a subclass
        // overrides it, for instance with generateDefaultLeftView.
        if (leftView != null) {
            LayoutParams lParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            lParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lParams.addRule(RelativeLayout.CENTER_VERTICAL);
            titleLeftContainer.addView(leftView, lParams);
        }

        // 右边按钮
        View rightView = createRightView();

        if (rightView != null) {
            insertRightView(rightView);
        }
        insertTitleContent(intent);
    }

    private void insertTitleContent(Intent intent) {
    }

    public View createLeftView() {
        return null;
    }

    /**
     * Hook that onCreate calls right after createTitlePanel and before errorTipPanel and the
     * loading view are looked up; it does nothing by default.
     */
    public void afterCreateTitlePanel() {
    }

    /**
     * Hook that onCreate calls just before createTitlePanel; it does nothing by default.
     */
    public void beforeCreateTitlePanel() {
    }

    public boolean shouldRunAfterRosterFected() {
        return true;
    }

    /**
     * Shows the plain text title and hides any custom centre view, the reverse of
     * setTitleCenterView; it needs createTitlePanel to have run.
     */
    public void setIphoneTitle(String title) {
        titleView.setVisibility(View.VISIBLE);
        rlTitleCenter.setVisibility(View.GONE);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setIphoneTitle(int rid) {
        titleView.setVisibility(View.VISIBLE);
        rlTitleCenter.setVisibility(View.GONE);
        if (titleView != null) {
            titleView.setText(rid);
        }
    }

    /**
     * cid is used as a colour value, while setTitleNameColor takes a colour resource id and
     * resolves it.
     */
    public void setTitleBgColor(int cid) {
        titleContainer.setBackgroundColor(cid);
    }

    public void setTitleNameColor(int color) {
        titleView.setTextColor(getResources().getColor(color));
    }

    public void setTitleViewClickListener(OnClickListener listener) {
        if (titleView != null) {
            titleView.setOnClickListener(listener);
        }
    }

    public void setRightViewVisibility(int state) {
        if (rightView != null) {
            rightView.setVisibility(state);
        }
    }

    /**
     * Removes any earlier centre view before adding the new one centred in the panel, so repeated
     * calls never stack views.
     */
    public void setTitleCenterView(View view) {
        titleView.setVisibility(View.GONE);
        rlTitleCenter.setVisibility(View.VISIBLE);
        rlTitleCenter.removeAllViews();
        LayoutParams lParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlTitleCenter.addView(view, lParams);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Assigned before super.onCreate so the field is already set while the superclass runs,
        // then assigned again afterwards.
        application = (WhistleApplication) getApplicationContext();
        super.onCreate(savedInstanceState);
        density = this.getResources().getDisplayMetrics().density;
        application = (WhistleApplication) getApplicationContext();
        // 导入布局
        contentView = LayoutInflater.from(this).inflate(fetchTitleLayout(), null);
        // 设置背景图片
        View oView = contentView.findViewById(R.id.main_panel);
        Gson gson = WhistleUtils.gson;
        final Drawable background = oView.getBackground();
        if (background != null && background instanceof BitmapDrawable) {
            BitmapDrawable bitmap = (BitmapDrawable) background;
            // mutate gives this drawable its own state, so changing the tile mode does not alter
            // other drawables loaded from the same resource.
            bitmap.mutate();
            bitmap.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        // Because errorTipPanel and mAnanLoadingView are assigned after these three calls, neither
        // hook can use them yet.
        beforeCreateTitlePanel();
        createTitlePanel(getIntent());
        afterCreateTitlePanel();
        //添加错误信息提示层
        errorTipPanel = (RelativeLayout) contentView.findViewById(R.id.error_tip_panel);
        mAnanLoadingView = (AnanLoadingView) contentView.findViewById(R.id.loading_view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only copies the settings index into currThemeIndex; nothing else in this class reacts to
        // a change.
        if (application.imSettingManager.themeIndex != currThemeIndex) {
            currThemeIndex = application.imSettingManager.themeIndex;
        }
    }

    public void setIMThemeIndex(int themeIndex) {
        currThemeIndex = themeIndex;
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates with no parent and sends the result through the single-view overload, so all
        // three overloads end in the LayoutParams version.
        this.setContentView(View.inflate(this, layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        // Defaults the child to MATCH_PARENT in both directions.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setContentView(view, lp);
    }

    /**
     * 设置子界面在主讲面内容
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams lp) {
        // The params are copied into a RelativeLayout.LayoutParams so any params type is accepted,
        // and the BELOW rule keeps the child under the error tip panel. Each call adds another
        // child to mainPanel, and fullScreenContent relies on mainPanel being set here.
        mainPanel = (RelativeLayout) contentView.findViewById(R.id.main_panel);
        LayoutParams newLayoutParams = new LayoutParams(lp);
        newLayoutParams.addRule(RelativeLayout.BELOW, R.id.error_tip_panel);
        mainPanel.addView(view, newLayoutParams); // 在主人人容器添加内容
        // The superclass receives the whole frame, not the child view, which is how the title bar
        // wraps every screen.
        super.setContentView(contentView);
    }

    /**
     * 关闭错误提示
     */
    public void hideErrorTipPanel() {
        errorTipPanel.setVisibility(View.GONE);
    }

    /**
     * 当前是否在错误提示
     */
    public boolean isErrorTipPanelShowing() {
        return (errorTipPanel.getVisibility() == View.VISIBLE);
    }

    /**
     * 布局充满窗口
     */
    public void fullScreenContent() {
        // Replaces mainPanel's params with fresh MATCH_PARENT ones, dropping any rules or margins
        // they had; setContentView must have run first so mainPanel is set.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mainPanel.setLayoutParams(lp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a still-visible dialog after super.onDestroy, since nothing else here closes
        // it when the activity goes away.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 隐藏菊花
     */
    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 展示菊花
     */
    public void showLoadingDialog(String msg, boolean cancel) {
        // The first call creates the dialog through WhistleUtils with msg and cancel. Later calls
        // show it again if hidden and write msg into loading_tv. cancel is only used at creation,
        // so later calls cannot change it.
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            TextView labelLoading = (TextView) loadingDialog.findViewById(R.id.loading_tv);
            labelLoading.setText(msg);
        } else {
            loadingDialog = WhistleUtils.createLoadingDialog(this, msg, cancel, null);
        }

    }

    /**
     * 菊花是否展示
     *
     * @return true：展示状态
     */
    public boolean isLoadingDialogShowing() {
        // Reports false when no dialog has been created yet.
        boolean isShowing = false;
        if (loadingDialog != null) {
            isShowing = loadingDialog.isShowing();
        }
        return isShowing;
    }

    public Dialog getLoadingDialog() {
        return loadingDialog;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Built by generateTextRightView, so tapping it also finishes the activity.
     */
    public View generateTextLeftView(String text) {
        TextView leftView = (TextView) generateTextRightView(text);
        leftView.setTextColor(getResources().getColorStateList(R.color.idg_title_btn_text_sel));
        return leftView;
    }

    /**
     * A null text leaves the view empty. It uses 14 dp text and 16 dp of padding on both sides,
     * and its click listener calls finish(), so callers who want another action must replace the
     * listener.
     */
    public View generateTextRightView(String text) {
        TextView rightView = new TextView(this);
        if (text != null) {
            rightView.setText(text);
        }
        rightView.setTextColor(getResources().getColorStateList(R.color.idg_title_btn_text_sel));
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        rightView.setGravity(Gravity.CENTER);
        int padding = MiscUtilsKt.dpToPx(this, 16f);
        rightView.setPadding(padding, 0, padding, 0);
        rightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return rightView;
    }

    /**
     * The no-argument variants pass an empty string.
     */
    public View generateTextLeftView() {
        return generateTextLeftView("");
    }

    public View generateTextLeftView(int resid) {
        return generateTextLeftView(getString(resid));
    }

    public View generateTextRightView() {
        return generateTextRightView("");
    }

    public View generateTextRightView(int resid) {
        return generateTextRightView(getString(resid));
    }

    /**
     * Combines the back_to string with the back-arrow drawable on its left. createTitlePanel adds
     * the left view with its own params, which replace the WRAP_CONTENT by MATCH_PARENT params set
     * here.
     */
    public View generateDefaultLeftView() {
        TextView leftView = (TextView) generateTextLeftView(R.string.back_to);
        int padding = MiscUtilsKt.dpToPx(this, 16f);
        leftView.setPadding(padding, 0, padding, 0);
        leftView.setTextColor(
                getResources().getColorStateList(
                        R.color.idg_title_btn_text_sel));
        leftView.setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));
        Drawable drawable = getResources().getDrawable(
                R.drawable.notice_detail_back_sel);
        // 这一步必须要做，否则不会显示。
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        leftView.setCompoundDrawables(drawable, null, null, null);
        return leftView;
    }

    /*
	 * 设置右侧按钮状态为不可选状态enable
	 */
    public void setRightViewEnable(boolean nable) {
        // Does nothing until insertRightView has stored a view.
        if (rightView == null) {
            return;
        }
        rightView.setEnabled(nable);
    }

    /**
     * 插入右边view，请传入合适的大小和位置。
     */
    public void insertRightView(View rView) {
        // A TextView gets a 30 dp left padding, an ImageView 16 dp, and other views keep their
        // padding. Any existing params must be RelativeLayout.LayoutParams or the cast fails. Each
        // call adds one more view to the right container, and rightView points to the latest one.
        if (rView == null) {
            return;
        }
        rightView = rView;
        if (rView instanceof TextView) {
            rightView.setPadding(ViewUtils.dpToPx(30, this), rightView.getPaddingTop(), rightView.getPaddingRight(), rightView.getPaddingBottom());
        } else if (rView instanceof ImageView) {
            rightView.setPadding(ViewUtils.dpToPx(16, this), rightView.getPaddingTop(), rightView.getPaddingRight(), rightView.getPaddingBottom());
        }
        LayoutParams params = (LayoutParams) rightView.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        titleRightContainer.addView(rightView, params);
    }

    public int getTitleHeight() {
        // Returns 0 until the title bar has gone through its first layout pass.
        return titleContainer.getHeight();
    }

    public int getTitleMode() {
        // The base class reports TITLE_MODE_TITLE; subclasses override this to report another
        // mode.
        return TITLE_MODE_TITLE;
    }

    public int fetchTitleLayout() {
        // A replacement layout must provide the ids looked up here, such as main_panel,
        // rlCommenTitle, title_left_panel, title_right_panel, ivTitleName, title_center_view,
        // iv_right_reddot, error_tip_panel and loading_view.
        return R.layout.title_layout;
    }


    /**
     * 显示Toast
     */
    public void showToast(String text) {
        CustomToast.prepare(text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示Toast
     *
     * @param res 字符串资源id
     */
    public void showToast(int res) {
        showToast(getString(res));
    }

    /**
     * 获取异步回调专用加载View
     */
    public AnanLoadingView getAnanLoadingView() {
        return mAnanLoadingView;
    }

    /**
     * 异步回调的时候通知界面的加载view
     */
    public void setLoadingViewState(int state) {
        // These variants resolve any string ids through the loading view's resources, pass null
        // for absent message parts, and always pass false as the last argument.
        mAnanLoadingView.setState(state, null, null, false);
    }

    public void setLoadingViewState(int state, String msg) {
        mAnanLoadingView.setState(state, msg, null, false);
    }

    public void setLoadingViewState(int state, int msgId) {
        String msg = mAnanLoadingView.getResources().getString(msgId);
        mAnanLoadingView.setState(state, msg, null, false);
    }

    public void setLoadingViewState(int state, int msgId, int submsgId) {
        String msg = mAnanLoadingView.getResources().getString(msgId);
        String submsg = mAnanLoadingView.getResources().getString(submsgId);
        mAnanLoadingView.setState(state, msg, submsg, false);
    }

    /**
     * Only state, msgId and imageId are forwarded; isRefresh does not reach the loading view.
     */
    public void setLoadingViewState(int state, boolean isRefresh, int msgId, int imageId) {
        mAnanLoadingView.setStateWithImage(state, msgId, imageId);
    }

    public void setLoadingViewState(int state, boolean isRefresh, int msgId, int imageId, int bgColorId) {
        // Forwards state, msgId, imageId and bgColorId, and isRefresh does not reach the loading
        // view.
        mAnanLoadingView.setStateWithDrawables(state, msgId, imageId, bgColorId);
    }

    public void setLoadingViewListener(AnanLoadingView.LoadingListener loadingListener) {
        // Writes the loading view's public listener field directly and replaces any earlier
        // listener.
        mAnanLoadingView.listener = loadingListener;
    }

    /**
     * 展示loadingview
     */
    public void showLoadingView(int state, int resid) {
        // If resid cannot be resolved, the exception is printed and msg stays null, so the loading
        // view is still updated, just without a message.
        String msg = null;
        try {
            msg = getString(resid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAnanLoadingView.setState(state, msg, null, false);
    }

    /**
     * 隐藏loadingView
     */
    public void dismissLoadingView() {
        mAnanLoadingView.hide();
    }

    /**
     * 获取标题栏
     */
    public View getIphoneTitleView() {
        return titleContainer;
    }

    public void hideIphoneTitleBar() {
        titleContainer.setVisibility(View.GONE);
    }

    public void showIphoneTitleBar() {
        titleContainer.setVisibility(View.VISIBLE);
    }

    public View getTitleBarDivider() {
        // Looks the divider up on each call; hideTitleDivider needs the layout to contain
        // titie_divider.
        return contentView.findViewById(R.id.titie_divider);
    }

    public void hideTitleDivider() {
        getTitleBarDivider().setVisibility(View.GONE);
    }

    /**
     * 显示标题栏红点
     */
    public void showTitleRedDot() {
        // createTitlePanel hides the red dot at start, so it shows only after this call.
        ivTitleRedDot.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏标题栏红点
     */
    public void hideTitleRedDot() {
        ivTitleRedDot.setVisibility(View.GONE);
    }

}
