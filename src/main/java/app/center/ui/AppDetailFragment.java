/*
 * Loads one app's details from the server and fills this fragment's views, plus the icon, name and
 * rating views in the hosting activity's layout. onCreate registers a local broadcast receiver
 * that onDestroy removes, and createContentView reads app_id from the launching intent and binds
 * the views. onViewReady then starts loadAppDetail, which a retry in the loading view repeats. A
 * successful load wires the switch, add, open and recent-message buttons to listener classes that
 * read and update the shared app, appManager and suppressSwitchEvent fields.
 */
package app.center.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import app.api.ApiCallback;
import app.api.HttpTask;
import app.api.ServerApi;
import app.common.base.LoadingFragment;
import app.common.widget.CustomToast;
import app.util.LocalBroadcasts;
import app.util.ReportKeys;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.IphoneTitleBarActivity;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.manager.NativeAppManager;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.utils.imageloader.WSHeadDisplayer;
import com.prirarix.whistle.common.widget.AnanLoadingView;
import com.prirarix.whistle.common.widget.AnanSettingSwitch;
import com.prirarix.whistle.module.appcenter.view.AppDetailActivity;

/**
 * Shows one app's details and keeps its subscribe switch and add button in step with the server;
 * appDetailActivity is set in onAttach, so it is non-null by the time the views are built.
 */
public class AppDetailFragment extends LoadingFragment {
  /**
   * findViewById on it reaches views outside this fragment's own layout.
   */
  public AppDetailActivity appDetailActivity;

  // params
  public String appId = "XF0001";
  public AppBean app;
  public NativeAppManager appManager;

  // views
  public TextView openButton;
  public TextView introView;
  public TextView popularityView;
  public TextView styleView;
  public TextView authorView;
  public ImageView addButton;
  public ImageView appIcon;
  public RatingBar ratingBar;
  public TextView appNameView;

  public AnanSettingSwitch msgSwitch;

  public View.OnClickListener openClickListener;

  public View recentMsgPanel;
  public View recentMsgButton;

  /**
   * A new-message broadcast reveals the recent messages panel only when its app id matches appId.
   * A popularity broadcast replaces the whole app field, which later analytics clicks read, but
   * only the popularity text is redrawn.
   */
  public BroadcastReceiver appReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // Show the recent message panel when a message for this app arrives
      if("com.prirarix.whistle.app_message_received_new".equals(action)) {
        NoticeBean n = (NoticeBean) intent.getSerializableExtra("data");
        if(appId.equals(n.getApp_id())) {
          recentMsgPanel.setVisibility(View.VISIBLE);
        }
      } else if("com.prirarix.whistle.action_service_hot_changed".equals(action)) {
        AppBean app = (AppBean) intent.getSerializableExtra("data");
        if(app == null) return;
        AppDetailFragment.this.app = app;
        popularityView.setText(app.getAppPopularity());
      }
    }
  };

  @Override public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Overwrites the field's initial value, so from here on appId is the intent's app_id, which
    // the receiver compares against and loadAppDetail sends.
    appId = activity.getIntent().getStringExtra("app_id");

    View root = inflater.inflate(R.layout.app_detail_fragment_layout, null);

    openButton = (TextView) root.findViewById(R.id.app_open_btn);
    introView = (TextView) root.findViewById(R.id.app_introduction);
    popularityView = (TextView) root.findViewById(R.id.app_hot);
    styleView = (TextView) root.findViewById(R.id.app_style);
    authorView = (TextView) root.findViewById(R.id.app_author);

    addButton = (ImageView) root.findViewById(R.id.btn_service_add);

    appIcon = (ImageView) appDetailActivity.findViewById(R.id.app_icon);
    appNameView = (TextView) appDetailActivity.findViewById(R.id.app_name);
    ratingBar = (RatingBar) appDetailActivity.findViewById(R.id.app_rating);

    msgSwitch = (AnanSettingSwitch) root.findViewById(R.id.btn_msg_switch);
    recentMsgButton = root.findViewById(R.id.btn_recent_msg);
    recentMsgPanel = root.findViewById(R.id.btn_recent_msg_panel);

    return root;
  }

  @Override public void onViewReady() {
    showLoading();
    AnanLoadingView.LoadingListener listener = new AnanLoadingView.LoadingListener() {
      @Override public void onRetry(View view) {
        showLoadingText(1);
        loadAppDetail();
      }

      @Override public void onEmptyClick(View view) {

      }

      @Override public void onActionClick(View view) {

      }
    };
    // The retry listener is attached only when the base class has created a loadingView;
    // loadAppDetail runs either way.
    if(loadingView != null)
      loadingView.listener = listener;
    loadAppDetail();
  }

  public void loadAppDetail() {

    ServerApi.getInstance().getAppDetail(appId, new ApiCallback<DataObject<AppBean>>() {
      @Override public void onResponse(HttpTask<DataObject<AppBean>> task) {
        DataObject<AppBean> result = task.result;
        if(result.isOk()) {
          showContent();
          appDetailActivity.dismissLoadingView();
          app = result.getData();

          appNameView.setText(app.getApp_name());
          // Rounds the average up to the nearest half star: 3.2 gives ceil(6.4) = 7, then 3.5; an
          // exact 4.0 stays 4.0.
          ratingBar.setRating(
              (float) (Math.ceil(app.getScore().getAverage() * 2) / 2));
          introView.setText(app.getDescribe().trim());
          WSHeadDisplayer headDisplayer = ImageLoaderUtils.headDisplayer;
          ImageLoader.getInstance().displayImage(app.getIcon(), appIcon, ImageLoaderUtils.plainHeadOptions);
          // An issubscription of 2 shows the switch on and disabled. No SubscribeSwitchListener is
          // attached in that case, so the switch sends nothing from this screen.
          if(app.getIssubscription() == 2) {
            msgSwitch.switchButton.setChecked(true);
            msgSwitch.setEnabled(false);
          } else {
            msgSwitch.switchButton.setChecked(app.isSubscribe());
            msgSwitch.setEnabled(true);
            msgSwitch.checkedChangeListener = new SubscribeSwitchListener(AppDetailFragment.this);
          }

          addButton.setVisibility(View.VISIBLE);
          // The selected state comes from the cancelled-recommend flag for recommended apps and
          // from the collection flag for the others. RecommendClickListener reads it to choose its
          // analytics event.
          if (app.isRecommend()) {
            //推荐的应用
            addButton.setSelected(!app.getIsCanelRecomend());
          } else {
            addButton.setSelected(app.isCollection());
          }
          addButton.setOnClickListener(new RecommendClickListener(AppDetailFragment.this, activity, app, appManager, addButton));

          // Created once and then reused, so a reload after a retry keeps the first load's AppBean
          // in the launcher listener.
          if (openClickListener == null) {
            openClickListener = new AppDetailMenuListener(AppDetailFragment.this, (IphoneTitleBarActivity) activity, app);
          }
          openButton.setOnClickListener(openClickListener);

          popularityView.setText(app.getAppPopularity());
          authorView.setText(app.getDeveloper().getName());
          styleView.setText(
              ReportKeys.categoryNames.get(app.getCategory()));

          // Load the app's recent messages
          final AppBean app = AppDetailFragment.this.app;
          // Asks for the first 10 stored messages from offset 0; NoticeLoadCallback then shows or
          // hides the panel.
          application.noticeRepository.loadAppMessages(appId, 0, 10,
              new NoticeLoadCallback(AppDetailFragment.this));
          // The listener keeps this load's AppBean, not one swapped in later by the popularity
          // broadcast.
          recentMsgButton.setOnClickListener(new OpenAppMessageListener(AppDetailFragment.this, app));

          application.noticeRepository.saveAppInfo(appId, app);
        } else {
          // Failure feedback is shown only when checkNetworkSilently returns true.
          if (WhistleUtils.checkNetworkSilently(activity, ((IphoneTitleBarActivity) activity).getAnanLoadingView())) {
            showContent();
            if(result.getStatus() == 60082 || result.getStatus() == 60015){
              //删除的数据也要告诉别人数据已经过时了
              CustomToast.makeText(appDetailActivity, R.string.app_data_not_synchronous, Toast.LENGTH_SHORT).show();
              Intent intent = new Intent();
              intent.putExtra("app_delete_flag",true);
              // Sets the app_delete_flag result without finishing, unlike SubscribeSwitchListener.
              // A caller that started this screen for result, such as OpenAppDetailListener,
              // receives it when the user leaves.
              appDetailActivity.setResult(Activity.RESULT_OK,intent);
            }else {
              CustomToast.prepare(result.getMsg(), Toast.LENGTH_SHORT).show();
            }
          }
        }
      }
    });
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    appDetailActivity = (AppDetailActivity) activity;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    appManager = application.nativeAppManager;
    LocalBroadcasts.registerReceiver(appReceiver, "com.prirarix.whistle.app_message_received_new",
        "com.prirarix.whistle.action_service_hot_changed");
  }

  @Override public void onDestroy() {
    super.onDestroy();
    LocalBroadcasts.unregisterReceiver(appReceiver);
  }

  // Skips the next checked-change callback after the switch was reset in code.
  public boolean suppressSwitchEvent = false;
}
