package com.prirarix.whistle.common.entity;

import android.content.Context;
import android.graphics.Bitmap;

import com.prirarix.whistle.common.manager.NativeAppManager;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.io.Serializable;

/**
 * An app or service of the school's service centre, as the server sends it. type is one of the
 * AppInfo.AppType values ("native", "websso", "proxy", "lightapp", "app_center"). Flags the
 * server sends as numbers are kept as numbers: recommend and iscollection are 1 when set,
 * isCanelRecomend is 1 when the user has taken a recommended app off the list, issubscription is
 * 1 when subscribed and 2 when subscribed for good.
 */
public class AppBean implements Serializable {

    /**
     * Changing this makes AppBeans serialized earlier with Java serialization unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * One shared instance: every caller of getAppCenterInfo holds the same object, so each call
     * also changes what earlier callers got.
     */
    private static final AppBean appCenter = new AppBean();

    private String app_id;
    private String app_name;
    private String icon;
    private String url;
    private String type;
    private String category;
    private String describe;
    private String popularity;
    private int cs_mtime;
    private String card_url;
    private String open_with;
    private String android_pakage_name;
    private String wxProgramId;
    private String wxProgramUrl;
    private int wxProgramType;
    private CustomInfo custom_info;
    private Developer developer;
    private Score score;
    private int recommend;
    private int isCanelRecomend;
    private int iscollection;
    private int issubscription;
    private boolean isAddCard;
    private boolean is_new;
    private int sort;
    private int selectTab;

    /** Whether the card of this app is shown unfolded; local state only. */
    private transient boolean expand;

    /** Install state of a native app, kept by NativeAppManager. */
    public transient NativeAppManager.NativeAppStatus nativeStatus;

    /** Round icon of the app-centre entry, which has no icon address. */
    public transient Bitmap appCenterBmp;

    /**
     * The entry that opens the service centre itself, listed after the user's apps. Always the
     * same instance, refreshed on each call.
     */
    public static AppBean getAppCenterInfo(Context context) {
        AppInfo info = AppInfo.getAppCenterInfo(context);
        // Only these four fields are refreshed; all others keep whatever they held before.
        appCenter.app_id = info.appId;
        appCenter.app_name = info.appName;
        appCenter.type = info.type.value;
        appCenter.appCenterBmp = info.appCenterBmp;
        return appCenter;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getCategory() {
        return category;
    }

    public String getDescribe() {
        return describe;
    }

    public String getPopularity() {
        return popularity;
    }

    public void setPopularity(String popularity) {
        this.popularity = popularity;
    }

    /**
     * Popularity as shown to the user: "0" when the server sent none.
     */
    public String getAppPopularity() {
        // Null and "" both show as "0".
        return popularity == null || popularity.length() == 0 ? "0" : popularity;
    }

    /** Last change of the app, in seconds. */
    public int getCs_mtime() {
        return cs_mtime;
    }

    public String getCard_url() {
        return card_url;
    }

    /** JSON text such as {"browser":"default"}, read as OpenWithBean. */
    public String getOpen_with() {
        return open_with;
    }

    public String getAndroid_pakage_name() {
        return android_pakage_name;
    }

    public String getWxProgramId() {
        return wxProgramId;
    }

    public String getWxProgramUrl() {
        return wxProgramUrl;
    }

    public int getWxProgramType() {
        return wxProgramType;
    }

    public CustomInfo getCustom_info() {
        return custom_info;
    }

    public Developer getDeveloper() {
        return developer;
    }

    public Score getScore() {
        return score;
    }

    public boolean isRecommend() {
        // Only the value 1 counts; 0 or any other number reads as not recommended.
        return recommend == 1;
    }

    public boolean getIsCanelRecomend() {
        return isCanelRecomend == 1;
    }

    /**
     * Records whether a recommended app is on the user's list: false once the user cancelled the
     * recommendation, true again after restoring it.
     */
    public void setIsRecommend(boolean onList) {
        // This writes isCanelRecomend, not recommend. setIsRecommend(false) makes
        // getIsCanelRecomend() true and leaves isRecommend() unchanged.
        this.isCanelRecomend = onList ? 0 : 1;
    }

    public boolean isCollection() {
        return iscollection == 1;
    }

    public void setIscollection(boolean collected) {
        this.iscollection = collected ? 1 : 0;
    }

    public int getIssubscription() {
        return issubscription;
    }

    public boolean isSubscribe() {
        // Both 1 and 2 count as subscribed; any other value does not.
        return issubscription == 1 || issubscription == 2;
    }

    public void setIssubscription(boolean subscribed) {
        // Writes 1, never 2, so setting true on a bean holding 2 turns it into 1.
        this.issubscription = subscribed ? 1 : 0;
    }

    public boolean isAddCard() {
        return isAddCard;
    }

    public void setIsAddCard(boolean isAddCard) {
        this.isAddCard = isAddCard;
    }

    public boolean isNewApp() {
        return is_new;
    }

    public void setIsNew(boolean isNew) {
        this.is_new = isNew;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getSelectTab() {
        return selectTab;
    }

    public void setSelectTab(int selectTab) {
        this.selectTab = selectTab;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    /**
     * Equal when the stored form (the JSON the app keeps) is the same, so a changed copy from the
     * server can be told from the stored one. Local-only state is not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AppBean)) {
            return false;
        }
        // Both sides are converted to JSON on every call. o is written by its runtime class, so a
        // subclass with extra fields never equals a plain AppBean.
        return WhistleUtils.gson.toJson(this).equals(WhistleUtils.gson.toJson(o));
    }

    @Override
    public int hashCode() {
        // Equal beans share app_id, so hashing app_id alone keeps equals and hashCode consistent.
        // Beans that differ only in sort share a hash code but are not equal.
        return app_id == null ? 0 : app_id.hashCode();
    }

    /**
     * How a native app is started: the package and the action (identifier) to launch.
     */
    public static class CustomInfo implements Serializable {

        private String package_name;
        private String identifier;

        public String getPackage_name() {
            return package_name;
        }

        public String getIdentifier() {
            return identifier;
        }
    }

    public static class Developer implements Serializable {

        private String name;

        public String getName() {
            return name;
        }
    }

    /**
     * Rating of the app; average is the mean star count.
     */
    public static class Score implements Serializable {

        private float average;

        public float getAverage() {
            return average;
        }
    }
}
