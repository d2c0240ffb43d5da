/*
 * Builds the "mine" tab. onCreate reads the application and current user and registers a receiver
 * for two local broadcasts. createContentView binds the views, installs MenuAdapterCallback on the
 * grid and fills it through refreshMenu and refreshUserInfo, so `user` must already be set. Which
 * menu entries appear depends on whether the user is a visitor, a student parent or neither, and
 * the list is padded with fillers to a multiple of three. The feedback unread count is requested
 * on resume and on hide, and the receiver redraws the header and menu when user data changes.
 * onDestroy unregisters the receiver.
 */
package app.mainpage.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.appcenter.listener.DebouncedClickListener;
import app.common.base.TitleBarFragment;
import app.storage.MiscUtilsKt;
import app.util.LocalBroadcasts;
import app.util.StatsReporter;
import app.util.text.StringHelper;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.CustomHeadView;
import com.prirarix.whistle.common.widget.GridAdapterLayout;
import com.prirarix.whistle.module.login.view.LoginActivity;
import com.prirarix.whistle.module.preview.view.MyHeadPreviewActivity;
import com.prirarix.whistle.module.setting.view.AboutActivity;
import com.prirarix.whistle.module.setting.view.AccountSafeActivity;
import com.prirarix.whistle.module.setting.view.SettingActivity;

import java.util.ArrayList;
import java.util.List;

/** “我的”标签页。 */
public class MineFragment extends TitleBarFragment {

    public static final int DEFAULT_CODE = 0x000000;

    public CustomHeadView headView;
    public TextView nameView;
    public TextView orgView;
    public TextView shuyuanView;
    public ImageView sexIcon;
    public ImageView identityIcon;
    public View classTeacherIcon;
    public GridAdapterLayout gridLayout;
    public GridAdapterLayout.AdapterCallback gridAdapter;
    /**
     * Rebuilt by refreshMenu and read by MenuAdapterCallback and FeedbackCountCallback, which
     * writes badge counts into it.
     */
    public List<MenuItem> menuItems = new ArrayList<>();
    public WhistleApplication app;
    /**
     * Snapshot of the current user, set in onCreate and replaced when either broadcast arrives;
     * most refresh methods read this field rather than the application.
     */
    public UserBean user;
    /**
     * Written by FeedbackCountCallback and used there to choose whether the main screen's unread
     * tip is visible.
     */
    public int unreadCount = 0;


    public View visitorLoginButton;
    public View normalUserPanel;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the returned view is handed to the base class as the tab
        // content.
        View content = inflater.inflate(R.layout.fragment_tab_mine, null);

        hideTitleBar();

        headView = content.findViewById(R.id.head);

        nameView = content.findViewById(R.id.name);
        orgView = content.findViewById(R.id.parent_org);
        shuyuanView = content.findViewById(R.id.shuyuan);
        sexIcon = content.findViewById(R.id.icon_sex);
        identityIcon = content.findViewById(R.id.icon_identity);
        classTeacherIcon = content.findViewById(R.id.icon_class_teacher);

        gridLayout = content.findViewById(R.id.btn_container);

        normalUserPanel = content.findViewById(R.id.normal_user_panel);
        visitorLoginButton = content.findViewById(R.id.btn_visitor_login);
        visitorLoginButton.setOnClickListener(visitorLoginListener);

        // Runs before the menu is built so the visitor login button and the normal panel match the
        // current user.
        updateVisitorPanel();

        // The adapter is attached and the grid refreshed before refreshMenu, which refreshes it
        // again once the list is rebuilt.
        gridAdapter = new MenuAdapterCallback(this);
        gridLayout.adapterCallback = gridAdapter;
        gridLayout.refresh();

        refreshMenu();

        refreshUserInfo();

        headView.setOnClickListener(headClickListener);

        return content;
    }


    @Override
    public void onHidden() {
        super.onHidden();
        // Each time onHidden runs the unread count is requested again, and the callback updates
        // badge and tip when it answers.
        FeedbackAPI.getFeedbackUnreadCount(new FeedbackCountCallback(this));
    }

    /**
     * One grid entry; badgeCount starts at 0, so a new item shows no badge until
     * FeedbackCountCallback sets one and the grid is refreshed.
     */
    public class MenuItem {
        public int iconRes;
        public String title;

        public String tag;
        public int type;
        public int badgeCount;
        public DebouncedClickListener onClickListener;
    }

    /**
     * Every item built here gets type 0; passing icon 0 and a null listener produces the filler
     * cell drawn by MenuAdapterCallback.
     */
    public final MenuItem createMenuItem(int iconRes, String title, String tag,
                                         DebouncedClickListener click) {
        MenuItem item = new MenuItem();
        item.iconRes = iconRes;
        item.title = title;
        item.onClickListener = click;
        item.tag = tag;
        item.type = 0;
        return item;
    }

    /**
     * Clears and rebuilds the menu for the current `user`. A user who is neither visitor nor
     * parent gets profile, account security and card entries, and a parent gets only account
     * security. Everyone then gets settings and about. The counts are 5 for a regular user, 3 for
     * a parent and 2 for a visitor before padding.
     */
    public final void refreshMenu() {
        menuItems.clear();

        if (!user.isVisitor() && !user.isStuParent()) {
            menuItems.add(createMenuItem(
                    R.drawable.icon_mine_user_info,
                    "个人资料",
                    "",
                    new UserInfoClickListener(this, 500)));
            menuItems.add(createMenuItem(
                    R.drawable.icon_mine_account_safe,
                    "账号安全",
                    "",
                    new PwdResetClickListener(this, 500)));
            menuItems.add(createMenuItem(
                    R.drawable.icon_mine_card,
                    "我的证件",
                    "",
                    new MineCardClickListener(this, 500)));
        }
        if (user.isStuParent()) {
            menuItems.add(createMenuItem(
                    R.drawable.icon_mine_account_safe,
                    "账号安全",
                    "",
                    new DebouncedClickListener(500) {
                        @Override
                        public void onClickAction(View v) {
                            startActivity(new Intent(activity, AccountSafeActivity.class));
                            StatsReporter.logEvent("048", StatsReporter.buildDomainParams());
                        }
                    }));
        }
        menuItems.add(createMenuItem(
                R.drawable.icon_mine_setting,
                "设置",
                "",
                new DebouncedClickListener(500) {
                    @Override
                    public void onClickAction(View v) {
                        startActivity(new Intent(activity, SettingActivity.class));
                        StatsReporter.logEvent("050", StatsReporter.buildDomainParams());
                    }
                }));


        menuItems.add(createMenuItem(
                R.drawable.icon_mine_about,
                "关于i校园",
                "",
                new DebouncedClickListener(500) {
                    @Override
                    public void onClickAction(View v) {
                        startActivity(new Intent(activity, AboutActivity.class));
                        StatsReporter.logEvent("049", StatsReporter.buildDomainParams());
                    }
                }));



        // 补齐占位的ITEM
        int n = menuItems.size() % 3;
        // Works out how many fillers complete the last row of three: 5 items gives 5 % 3 = 2, then
        // 3 - 2 = 1 filler, for 6 cells.
        n = 3 - n;
        // A count already divisible by three gives 3 - 0 = 3, which is reset here so no empty row
        // is added.
        if (n == 3) n = 0;
        for (int i = 0; i < n; ++i) {
            menuItems.add(createMenuItem(0, "", "", null));
        }

        // The grid is refreshed after padding so the adapter reads the finished list.
        gridLayout.refresh();
    }

    /**
     * Label for the org line: the first org's name, then for anyone other than a parent " |" and
     * each title with a leading space. Org "A" with titles ["x", "y"] goes "A" to "A |" to "A | x"
     * to "A | x y". With no org it goes from "" straight to " x y", because the bar is added only
     * after a non-empty name.
     */
    public final String getOrgLabel(UserBean userBean) {
        String orgLabel = "";
        // Guards both an empty org list and a null first element before reading the name.
        if (!MiscUtilsKt.isListEmpty(userBean.getOrg()) && userBean.getOrg().get(0) != null) {
            orgLabel = userBean.getOrg().get(0).getName();
        }
        if (userBean.isStuParent()) {
            return orgLabel;
        } else {
            if (!MiscUtilsKt.isListEmpty(userBean.getL_title())) {
                if (!TextUtils.isEmpty(orgLabel)) {
                    orgLabel = StringHelper.concatToString(orgLabel, " |");
                }
                for (String title : userBean.getL_title()) {
                    orgLabel = StringHelper.concatThree(orgLabel, " ", title);
                }
            }
        }
        return orgLabel;
    }

    /**
     * Fills the header from `user`. It returns early when the user is the default user instance,
     * compared by identity, leaving the views untouched.
     */
    public final void refreshUserInfo() {
        if (user == UserBean.getDefaultUser()) return;

        headView.setUserInfo(user);

        // A parent's name gets the "家长" suffix; other users show the bare name.
        nameView.setText(user.getName() + (user.isStuParent() ? "家长" : ""));

        if (user.isStuParent()) {
            identityIcon.setVisibility(View.GONE);
        } else if (user.isTeacher()) {
            identityIcon.setImageResource(R.drawable.icon_flag_teacher);
        } else if (user.isStudent()) {
            // The study-level string picks the flag icon, and any value not listed falls back to
            // the bachelor icon.
            if ("bachelor".equals(user.getPycc())) {
                identityIcon.setImageResource(R.drawable.icon_flag_bachelor);
            } else if ("master".equals(user.getPycc())) {
                identityIcon.setImageResource(R.drawable.icon_flag_master);
            } else if ("doctor".equals(user.getPycc())) {
                identityIcon.setImageResource(R.drawable.icon_flag_master);
            } else {
                identityIcon.setImageResource(R.drawable.icon_flag_bachelor);
            }
        } else {
            identityIcon.setVisibility(View.GONE);
        }
        sexIcon.setImageResource(user.isBoy() ? R.drawable.icon_sex_boy : R.drawable.icon_sex_girl);
        // The sex image is set for everyone but stays visible only for users who are neither
        // visitors nor parents.
        sexIcon.setVisibility(user.isVisitor() || user.isStuParent() ? View.GONE : View.VISIBLE);
        orgView.setText(getOrgLabel(user));

        // The shuyuan line shows the first org's shuyuan only when it differs from that org's
        // name; otherwise, or with no usable org, it is blank.
        shuyuanView.setText(!MiscUtilsKt.isListEmpty(user.getOrg()) && user.getOrg().get(0) != null && !TextUtils.equals(user.getOrg().get(0).getName(), user.getOrg().get(0).getShuyuan()) ? user.getOrg().get(0).getShuyuan() : "");

        // Hidden every time the header is refreshed.
        classTeacherIcon.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.app = WhistleApplication.instance;

        // Read here, before createContentView, because the view setup dereferences `user`.
        this.user = app.getCurrentUser();

        // Registered in onCreate and unregistered in onDestroy, so the receiver lives for the
        // whole fragment, not just while views are shown.
        LocalBroadcasts.registerReceiver(
                infoChangedReceiver,
                "com.prirarix.my_info_changed",
                "com.prirarix.whistle.action_login_in_from_visitor_to_user"
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcasts.unregisterReceiver(this.infoChangedReceiver);
    }

    /**
     * Reacts to two actions. For the info-changed action it redraws name, sex and org from the
     * application's current user. It takes the avatar from a local file path in the extra when one
     * is given, and otherwise from the user info. The visitor-to-user action also redraws the
     * visitor panel and the full header. Both paths replace `user` before rebuilding the menu,
     * which reads it.
     */
    public BroadcastReceiver infoChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.prirarix.my_info_changed")) {
                String headLocalPath = intent.getStringExtra("head_local_path");
                UserBean currentUser = app.getCurrentUser();
                // Returning here also skips the `user` update and menu rebuild below.
                if (currentUser == UserBean.getDefaultUser()) return;

                nameView.setText(currentUser.getName() + (currentUser.isStuParent() ? "家长" : ""));
                sexIcon.setImageResource(currentUser.isBoy() ? R.drawable.icon_sex_boy : R.drawable.icon_sex_girl);
                orgView.setText(getOrgLabel(currentUser));

                if (TextUtils.isEmpty(headLocalPath)) {
                    headView.setUserInfo(currentUser);
                } else {
                    // Loads the avatar from a local file URI; once the image loads the head view's
                    // name text is cleared.
                    ImageLoaderUtils.displayImage(headView.mHeadImage, ImageDownloader.Scheme.FILE.wrap(headLocalPath), ImageLoaderUtils.headOptionsExif, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            headView.mNameText.setText("");
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                }

                // Re-read after the header update so refreshMenu builds entries for the changed
                // user.
                user = app.getCurrentUser();
                refreshMenu();

            } else if (intent.getAction().equals("com.prirarix.whistle.action_login_in_from_visitor_to_user")) {
                // Replaced first because the panel, header and menu refreshes that follow all read
                // `user`.
                user = app.getCurrentUser();
                updateVisitorPanel();
                refreshUserInfo();
                refreshMenu();
            }
        }
    };

    /**
     * Opens the login screen with the visitor-login flag set to true, using a 200 ms interval
     * instead of the 500 used elsewhere.
     */
    public DebouncedClickListener visitorLoginListener = new DebouncedClickListener(200) {
        @Override
        public void onClickAction(View v) {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("key_is_visitor_login_in", true);
            startActivity(intent);
        }
    };

    /**
     * Opens the avatar preview only for clicks on the head view and only for users who are neither
     * visitors nor parents.
     */
    public DebouncedClickListener headClickListener = new DebouncedClickListener(500) {
        @Override
        public void onClickAction(View v) {
            if (v.getId() != R.id.head) { return; }

            if (user.isVisitor() || user.isStuParent()) {
                return;
            }

            Intent i = new Intent(activity, MyHeadPreviewActivity.class);

            // 以头像中心点作为预览动画的起点
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            // Centre of the view on screen: a view at (100, 200) with measured size 80 × 80 gives
            // (140, 240).
            int x = location[0] + v.getMeasuredWidth()/2;
            int y = location[1] + v.getMeasuredHeight()/2;
            i.putExtra("click_location", new Point(x, y));
            // Passes the measured width with the centre point so the preview activity receives
            // where the head view sits and its width.
            i.putExtra("view_width", v.getMeasuredWidth());


            activity.startActivity(i);
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // Asks for the unread count again on every resume, in the same way as onHidden.
        FeedbackAPI.getFeedbackUnreadCount(new FeedbackCountCallback(this));

    }

    /**
     * Exactly one of the two is visible: the login button for visitors, the normal user panel for
     * everyone else.
     */
    public final void updateVisitorPanel() {
        visitorLoginButton.setVisibility(user.isVisitor() ? View.VISIBLE : View.GONE);
        normalUserPanel.setVisibility(user.isVisitor() ? View.GONE : View.VISIBLE);
    }
}
