/*
 * Holds the per-school settings the app reads from a JSON config: server and upload hosts, login
 * help texts, password and parent-account links, card background images and a nested disclaimer.
 * Instances are built by Gson, either from a config received elsewhere or from one of two built-in
 * JSON strings through getDefaultConfig. The environment reported by ServerApi picks which
 * built-in string is parsed. The nested types are Serializable too, so a whole config can travel
 * in Java serialization along with its parts. Several getters return a fixed fallback when their
 * field is empty.
 */
package com.prirarix.whistle.common.entity;

import android.text.TextUtils;

import app.api.ServerApi;

import com.google.gson.annotations.SerializedName;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.io.Serializable;

public class CloudConfig implements Serializable {
    /**
     * Built-in config parsed when the environment is anything other than "test". Its keys match
     * this class's field names where a field exists. Keys with no matching field, such as
     * school_num or the ios_ entries, are skipped by Gson. The "disclaimer" key does not reach the
     * disclaimer field, which reads "disclaimers".
     */
    public static final String DEFAULT_RELEASE_CONFIG = "{\"is_scores\":\"1\",\"search_pinyin\":\".sdxx.shandianxuexiao.sdxj.shandianxuejiao.\",\"school_num\":\"999955\",\"name\":\"Sample Academy\",\"domain\":\"campus\",\"pinyin\":\"shandianxuexiao\",\"url_crash_upload\":\"http:\\/\\/maker.example:600\",\"url_download\":\"https:\\/\\/store.campus.example\",\"url_main_server\":\"https:\\/\\/service.campus.example\\/whistlenew\\/index.php\",\"url_upload\":\"https:\\/\\/store.campus.example\\/\\/image\\/upload2\",\"and_umeng_app_key\":\"YOUR_UMENG_APP_KEY\",\"and_umeng_app_secret\":\"YOUR_UMENG_APP_SECRET\",\"ios_umeng_app_key\":\"YOUR_IOS_UMENG_APP_KEY\",\"ios_umeng_app_secret\":\"YOUR_IOS_UMENG_APP_SECRET\",\"config_update_time\":\"2017-06-11 18:46:503.0.0.13586\",\"memo\":\"\\u5b66\\u5de5\\u53f7\\u6216\\u4e00\\u5361\\u901a\\u53f7*\\u8eab\\u4efd\\u8bc1\\u540e6\\u4f4d\\u6216\\u7edf\\u4e00\\u95e8\\u6237\\u5bc6\\u7801\",\"api_server\":\"http:\\/\\/172.16.56.183:8080\\/linkshare\\/NewsClient.do?\",\"QRUrl\":\"https:\\/\\/fcode.campus.example\\/wchat\\/uahelper?domain=campus\",\"icon_url\":\"http:\\/\\/maker.example:50202\\/group1\\/M00\\/02\\/AE\\/rBA4r1g2sTGILs6zAAApGF3S8dgAAAAMQ-G8uYAACkw983.png\",\"campuscard_bgd_img\":\"\",\"disclaimer\":null,\"memo_ex\":\"\\u8bf7\\u4f7f\\u7528\\u7edf\\u4e00\\u8eab\\u4efd\\u8ba4\\u8bc1\\u7cfb\\u7edf\\u4e2d\\u7684\\u804c\\u5de5\\u53f7\\/\\u5b66\\u53f7\\u548c\\u5bc6\\u7801\\u8fdb\\u884c\\u767b\\u5f55\\u3002\",\"campuscard_bgd_img_new\":{\"img\":{\"student_bkg_img\":{\"img\":\"https:\\/\\/store.campus.example\\/group1\\/M00\\/00\\/08\\/ynZM2VkeWmeATT1oAAJ416V6N7k0520839\",\"flag\":\"1\"},\"teacher_bkg_img\":{\"img\":\"https:\\/\\/store.campus.example\\/group1\\/M00\\/00\\/08\\/ynZM2VkeWmaAM-KOAADN7zRo2AM2844791\",\"flag\":\"2\"},\"master_bkg_img\":{\"img\":\"https:\\/\\/store.campus.example\\/group1\\/M00\\/00\\/08\\/ynZM2VkeWmiASfbLAAKB81vLQoA7280918\",\"flag\":\"1\"},\"temp_bkg_img\":{\"img\":\"https:\\/\\/store.campus.example\\/group1\\/M00\\/00\\/08\\/ynZM2VkeWmmAYmF8AAJtds6nUWk8120219\",\"flag\":\"1\"}},\"other_bkg_img\":\"https:\\/\\/store.campus.example\\/group1\\/M00\\/00\\/08\\/ynZM2VkeWmmAYmF8AAJtds6nUWk8120219\",\"student_bkg_img\":\"https:\\/\\/store.campus.example\\/group1\\/M00\\/00\\/08\\/ynZM2VkeWmeATT1oAAJ416V6N7k0520839\",\"teacher_bkg_img\":\"https:\\/\\/store.campus.example\\/group1\\/M00\\/00\\/08\\/ynZM2VkeWmaAM-KOAADN7zRo2AM2844791\"},\"password_url\":\"https:\\/\\/sso.campus.example\\/cas\\/pwd\",\"pwd_reset_url\":\"https:\\/\\/sso.campus.example\\/tp_core\\/h5?act=sys\\/uacm\\/profileResetPwd&from=app\",\"supplement_doc_url\":\"https:\\/\\/sso.campus.example\\/tp_tpass\\/h5?act=tpass\\/guide&from=app\",\"notice_detail\":\"\",\"notice_publish\":\"\"}";
    /**
     * Built-in config for the "test" environment. It has exactly the same keys as
     * DEFAULT_RELEASE_CONFIG, in the same order, and differs only in values such as hosts, images,
     * texts and update time. Keep the two key sets in step when adding a field.
     */
    public static final String DEFAULT_TEST_CONFIG = "{\"is_scores\":\"1\",\"search_pinyin\":\".sdxx.shandianxuexiao.sdxj.shandianxuejiao.\",\"school_num\":\"999955\",\"name\":\"Sample Academy\",\"domain\":\"campus\",\"pinyin\":\"shandianxuexiao\",\"url_crash_upload\":\"http:\\/\\/maker.example:600\",\"url_download\":\"http:\\/\\/storetest.campus.example\",\"url_main_server\":\"https:\\/\\/servicetest.campus.example\\/whistlenew\\/index.php\",\"url_upload\":\"http:\\/\\/storetest.campus.example\\/\\/image\\/upload2\",\"and_umeng_app_key\":\"YOUR_UMENG_APP_KEY\",\"and_umeng_app_secret\":\"YOUR_UMENG_APP_SECRET\",\"ios_umeng_app_key\":\"YOUR_IOS_UMENG_APP_KEY\",\"ios_umeng_app_secret\":\"YOUR_IOS_UMENG_APP_SECRET\",\"config_update_time\":\"2017-05-17 13:55:433.0.0.999999\",\"memo\":\"\\u5b66\\u5de5\\u53f7\\u6216\\u4e00\\u5361\\u901a\\u53f7*\\u8eab\\u4efd\\u8bc1\\u540e6\\u4f4d\\u6216\\u7edf\\u4e00\\u95e8\\u6237\\u5bc6\\u7801\",\"api_server\":\"http:\\/\\/172.16.56.183:8080\\/linkshare\\/NewsClient.do?\",\"QRUrl\":\"http:\\/\\/fcodetest.campus.example\\/wchat\\/uahelper?domain=campus\",\"icon_url\":\"http:\\/\\/maker.example:50202\\/group1\\/M00\\/02\\/AE\\/rBA4r1g2sTGILs6zAAApGF3S8dgAAAAMQ-G8uYAACkw983.png\",\"campuscard_bgd_img\":\"\",\"disclaimer\":null,\"memo_ex\":\"\\u767b\\u5f55\\u8d26\\u6237\\u4e3a\\u5b66\\u5de5\\u53f7\\uff0c\\u4f8b\\u5982\\uff1aadmin\\n\\u767b\\u5f55\\u5bc6\\u7801\\u4e3a\\u9ed8\\u8ba4\\u5bc6\\u7801\\uff0c\\u4f8b\\u5982\\uff1a123456\",\"campuscard_bgd_img_new\":{\"img\":{\"student_bkg_img\":{\"img\":\"\",\"flag\":\"1\"},\"teacher_bkg_img\":{\"img\":\"http:\\/\\/storetest.campus.example\\/group1\\/M00\\/00\\/07\\/ynZBn1kb5d-AB2KFAAJlRGkTy2Q5776826\",\"flag\":\"1\"},\"master_bkg_img\":{\"img\":\"\",\"flag\":\"1\"},\"temp_bkg_img\":{\"img\":\"\",\"flag\":\"1\"}},\"other_bkg_img\":\"\",\"student_bkg_img\":\"\",\"teacher_bkg_img\":\"http:\\/\\/storetest.campus.example\\/group1\\/M00\\/00\\/07\\/ynZBn1kb5d-AB2KFAAJlRGkTy2Q5776826\"},\"password_url\":\"http:\\/\\/ssl.campus.example\\/cas\\/pwd\",\"pwd_reset_url\":\"http:\\/\\/ssl.campus.example\\/tp_core\\/h5?act=sys\\/uacm\\/profileResetPwd&from=app\",\"supplement_doc_url\":\"http:\\/\\/ssl.campus.example\\/tp_tpass\\/h5?act=tpass\\/guide&from=app\",\"notice_detail\":\"\",\"notice_publish\":\"\"}";

    private String config_update_time;
    private String icon_url;
    /**
     * Held as an int, although both default strings give it as the string "1". Gson's built-in int
     * handling parses that numeric string to 1.
     */
    private int is_scores;
    private String name;
    private String domain;
    private String pinyin;
    private String url_crash_upload;
    private String url_download;
    private String url_main_server;
    private String url_upload;
    private String and_umeng_app_key;
    private String and_umeng_app_secret;
    /**
     * Neither default string has this key, so configs from getDefaultConfig leave it null.
     */
    private String url_app_download;
    private String memo;
    private String api_server;
    private String QRUrl;
    private String password_url;
    private String pwd_reset_url;
    private String supplement_doc_url;
    private String campuscard_bgd_img;
    /**
     * Maps the nested campuscard_bgd_img_new object. Its inner "img" object goes to
     * SchoolCardBg.img, and its flat other_, student_ and teacher_bkg_img strings go to the
     * matching fields.
     */
    private SchoolCardBg campuscard_bgd_img_new;
    private PointsListBean.PointsConfigBean points_config;

    /**
     * The JSON key is "disclaimers", not the field name. Both default strings carry only a
     * "disclaimer" key set to null, so configs from getDefaultConfig always have a null
     * disclaimer.
     */
    @SerializedName("disclaimers")
    private DisclaimerBean disclaimer;

    private String notice_detail;
    private String notice_publish;
    private String memo_ex;
    private String lottery_url;

    /**
     * Filled only from an access_token key. No default string has one, so it is null in default
     * configs.
     */
    @SerializedName("access_token")
    private AccessTokenApi accessToken;

    @SerializedName("question_dongruan_url")
    private String feedbackUrl;

    /**
     * 家属登录字段
     */
    @SerializedName("parent_get_pwd_url")
    private String parentPasswordUrl;
    @SerializedName("parent_bind_phone_url")
    private String parentResetPhoneUrl;
    @SerializedName("parent_bind_explain")
    private String parentBindExplain;
    @SerializedName("parent_memo_ex")
    private String parentMemoEx;

    /**
     * Not read from either default string, so it is false in a parsed default config unless
     * setDefault11 is called.
     */
    private boolean default11;

    /**
     * JSON key sso_key. Read it through getSsoScanTypeKey, which replaces an empty value.
     */
    @SerializedName("sso_key")
    private String ssoScanTypeKey;

    @SerializedName("virtual_card_url")
    private String virtualCardUrl;

    @SerializedName("widget_course_url")
    private String widgetCourseUrl;

    @SerializedName("shortcuts_course_url")
    private String shortcutsCourseUrl;

    /**
     * Parses a fresh CloudConfig on each call, so callers may change the result without affecting
     * later calls. "test".equals(...) is null-safe: a null or unknown environment falls through to
     * the release string.
     */
    public static CloudConfig getDefaultConfig() {
        if ("test".equals(ServerApi.getInstance().getEnvironment())) {
            return getDefaultTestConfig();
        } else {
            return getDefaultReleaseConfig();
        }
    }

    /**
     * Gson parsing of a constant string. A failure here would point to a broken edit of
     * DEFAULT_RELEASE_CONFIG.
     */
    private static CloudConfig getDefaultReleaseConfig() {
        return WhistleUtils.gson.fromJson(DEFAULT_RELEASE_CONFIG, CloudConfig.class);
    }

    private static CloudConfig getDefaultTestConfig() {
        return WhistleUtils.gson.fromJson(DEFAULT_TEST_CONFIG, CloudConfig.class);
    }


    /**
     * Non-static inner class, so an instance created in Java code is bound to an enclosing
     * CloudConfig.
     */
    public class SchoolCardBg implements Serializable {
        private String other_bkg_img;
        private String student_bkg_img;
        /**
         * Receives the nested "img" object of campuscard_bgd_img_new. Its per-role entries each
         * carry an img link and a flag.
         */
        private SchoolCardBean img;
        private String teacher_bkg_img;

        public SchoolCardBean getImg() {
            return img;
        }

        public void setImg(SchoolCardBean img) {
            this.img = img;
        }

        public String getOther_bkg_img() {
            return other_bkg_img;
        }

        public void setOther_bkg_img(String other_bkg_img) {
            this.other_bkg_img = other_bkg_img;
        }

        public String getStudent_bkg_img() {
            return student_bkg_img;
        }

        public void setStudent_bkg_img(String student_bkg_img) {
            this.student_bkg_img = student_bkg_img;
        }

        public String getTeacher_bkg_img() {
            return teacher_bkg_img;
        }

        public void setTeacher_bkg_img(String teacher_bkg_img) {
            this.teacher_bkg_img = teacher_bkg_img;
        }
    }

    /**
     * Disclaimer or privacy notice sent by the server. Its int flags are read as booleans through
     * the helpers below.
     */
    public static class DisclaimerBean implements Serializable {
        public String content;
        public String title;
        public int is_show;
        public int is_read;
        public String id;
        @SerializedName("update_time")
        public long updateTime;
        @SerializedName("content_style")
        public String contentStyle;

        /**
         * The -1 initializer survives parsing because Gson builds this class through its implicit
         * no-arg constructor. A JSON object without tips1 therefore reads as -1, not 0.
         */
        @SerializedName("tips1")
        public int needShowPrivacy = -1;
        @SerializedName("tips2")
        public int isUpdate;
        /**
         * The same type nested one level, read from a "disclaimer" key inside the disclaimers
         * object. It is null when that key is absent.
         */
        public DisclaimerBean disclaimer;

        /**
         * True only for exactly 1. Zero, a missing key (default 0) or any other number gives
         * false. isRead follows the same rule for is_read.
         */
        public boolean isShow() {
            return is_show == 1;
        }

        public boolean isRead() {
            return is_read == 1;
        }

        /**
         * Equality is decided by content and title alone. id, updateTime, flags and the nested
         * disclaimer are ignored. For example, two beans with the same title and content but ids
         * "3" and "7" compare equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof DisclaimerBean)) return false;

            DisclaimerBean d = (DisclaimerBean) o;
            // Calls equals on d's content and title, so both must be non-null on the argument.
            if (d.content.equals(content) && d.title.equals(title)) {
                return true;
            }
            // Object.equals is an identity test, and identity was already ruled out at the first
            // line, so this returns false.
            return super.equals(o);
        }
    }

    public AccessTokenApi getAccessToken() {
        return accessToken;
    }

    public String getApi_server() {
        return api_server;
    }

    public void setApi_server(String api_server) {
        this.api_server = api_server;
    }

    public String getCampuscard_bgd_img() {
        return campuscard_bgd_img;
    }

    public void setCampuscard_bgd_img(String campuscard_bgd_img) {
        this.campuscard_bgd_img = campuscard_bgd_img;
    }

    public SchoolCardBg getCampuscard_bgd_img_new() {
        return campuscard_bgd_img_new;
    }

    public void setCampuscard_bgd_img_new(SchoolCardBg campuscard_bgd_img_new) {
        this.campuscard_bgd_img_new = campuscard_bgd_img_new;
    }

    public String getConfig_update_time() {
        return config_update_time;
    }

    public void setConfig_update_time(String config_update_time) {
        this.config_update_time = config_update_time;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    /**
     * Raw flag value. isScoresOpen gives its boolean reading.
     */
    public int getIs_scores() {
        return is_scores;
    }

    /**
     * Returns "uuid" when sso_key was missing, null or empty. Otherwise the server value is
     * returned unchanged.
     */
    public String getSsoScanTypeKey() {
        return TextUtils.isEmpty(ssoScanTypeKey) ? "uuid" : ssoScanTypeKey;
    }

    public void setSsoScanTypeKey(String ssoScanTypeKey) {
        this.ssoScanTypeKey = ssoScanTypeKey;
    }

    public boolean isDefault11() {
        return this.default11;
    }

    public void setDefault11(boolean default11) {
        this.default11 = default11;
    }

    /**
     * Only the value 1 counts as open. With the defaults, "1" is parsed to 1, so this returns
     * true.
     */
    public boolean isScoresOpen(){
        return 1 == is_scores;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getMemo() {
        return memo;
    }

    public PointsListBean.PointsConfigBean getPoints_config() {
        return points_config;
    }

    public void setPoints_config(PointsListBean.PointsConfigBean points_config) {
        this.points_config = points_config;
    }

    public String getPassword_url() {
        return password_url;
    }

    public void setPassword_url(String password_url) {
        this.password_url = password_url;
    }

    public String getPwd_reset_url() {
        return pwd_reset_url;
    }

    public void setPwd_reset_url(String pwd_reset_url) {
        this.pwd_reset_url = pwd_reset_url;
    }

    public String getSupplement_doc_url() {
        return supplement_doc_url;
    }

    public void setSupplement_doc_url(String supplement_doc_url) {
        this.supplement_doc_url = supplement_doc_url;
    }

    public String getVirtualCardUrl() {
        return virtualCardUrl;
    }

    public String getWidgetCourseUrl() {
        return widgetCourseUrl;
    }

    public String getShortcutsCourseUrl() {
        return shortcutsCourseUrl;
    }

    public void setFeedbackUrl(String feedbackUrl) {
        this.feedbackUrl = feedbackUrl;
    }

    public String getFeedbackUrl() {
        return feedbackUrl;
    }

    public String getUrl_crash_upload() {
        return url_crash_upload;
    }

    public DisclaimerBean getDisclaimer() {
        return disclaimer;
    }

    public void setDisclaimer(DisclaimerBean disclaimer) {
        this.disclaimer = disclaimer;
    }

    public void setUrl_crash_upload(String url_crash_upload) {
        this.url_crash_upload = url_crash_upload;
    }

    public String getUrl_download() {
        return url_download;
    }

    public void setUrl_download(String url_download) {
        this.url_download = url_download;
    }

    public String getUrl_main_server() {
        return url_main_server;
    }

    public void setUrl_main_server(String url_main_server) {
        this.url_main_server = url_main_server;
    }

    public String getUrl_upload() {
        return url_upload;
    }

    public void setUrl_upload(String url_upload) {
        this.url_upload = url_upload;
    }

    /**
     * The public name drops the "and_" prefix of the field and JSON key and_umeng_app_key. The
     * setter and the secret pair below follow the same mapping.
     */
    public String getUmeng_app_key() {
        return and_umeng_app_key;
    }

    public void setUmeng_app_key(String and_umeng_app_key) {
        this.and_umeng_app_key = and_umeng_app_key;
    }

    public String getUmeng_app_secret() {
        return and_umeng_app_secret;
    }

    public void setUmeng_app_secret(String and_umeng_app_secret) {
        this.and_umeng_app_secret = and_umeng_app_secret;
    }

    /**
     * Null for configs built from the default strings, because neither string has
     * url_app_download.
     */
    public String getUrl_app_download() {
        return url_app_download;
    }

    public void setUrl_app_download(String url_app_download) {
        this.url_app_download = url_app_download;
    }

    public void setQRUrl(String QRUrl) {
        this.QRUrl = QRUrl;
    }

    public String getQRUrl() {
        return QRUrl;
    }

    public String getNotice_detail() {
        return notice_detail;
    }

    public void setNotice_detail(String notice_detail) {
        this.notice_detail = notice_detail;
    }

    public String getNotice_publish() {
        return notice_publish;
    }

    public void setNotice_publish(String notice_publish) {
        this.notice_publish = notice_publish;
    }

    public String getMemo_ex() {
        return memo_ex;
    }

    public void setMemo_ex(String memo_ex) {
        this.memo_ex = memo_ex;
    }

    /**
     * Falls back to a fixed lottery link when lottery_url is null or empty. This is the case for
     * both default strings, which lack the key.
     */
    public String getLottery_url() {
        if (!TextUtils.isEmpty(lottery_url)) {
            return lottery_url;
        }

        return "https://lightapp.campus.example/lottery";
    }

    public void setLottery_url(String lottery_url) {
        this.lottery_url = lottery_url;
    }

    /**
     * The parent_ getters return null when the server omits those keys. Neither default string
     * includes them.
     */
    public String getParentPasswordUrl() {
        return parentPasswordUrl;
    }

    public String getParentResetPhoneUrl() {
        return parentResetPhoneUrl;
    }

    public String getParentBindExplain() {
        return parentBindExplain;
    }

    public void setParentBindExplain(String parentBindExplain) {
        this.parentBindExplain = parentBindExplain;
    }

    public String getParentMemoEx() {
        return parentMemoEx;
    }

    public void setParentMemoEx(String parentMemoEx) {
        this.parentMemoEx = parentMemoEx;
    }
}
