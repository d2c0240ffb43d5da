/*
 * Saves the notice being edited on the publish screen as a draft in SharedPreferences, then closes
 * that screen. onPreExecute runs first on the main thread, opening a loading dialog and copying
 * the editor texts into fields. doInBackground rebuilds the activity's notice and noticeContent
 * from those copies and other activity state. It serialises them and the selected recipients with
 * Gson through the activity's prefsEditor and commits. onPostExecute then dismisses the dialog and
 * finishes the activity.
 */
package app.notice.listener;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.entity.NoticeContentBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.notice.view.NoticePublishActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Objects;

import app.data.store.FilterExclusionStrategy;
import app.data.store.OrgDataCache;

public class SaveNoticeDraftTask extends AsyncTask {
    public final NoticePublishActivity activity;
    public Dialog progressDialog;
    /**
     * These fields are filled from the edit views in onPreExecute so doInBackground never reads
     * views off the main thread; titleText holds contentEdit's text and titleValue holds
     * titleEdit's.
     */
    public String titleText = null;
    public String titleValue = null;
    public String signatureText = null;
    public String signatureTime = null;
    public String timeText = null;
    public String locationText = null;

    public SaveNoticeDraftTask(NoticePublishActivity noticePublishActivity) {
        this.activity = noticePublishActivity;
    }

    @Override
    public Object doInBackground(Object[] params) {
        int i = 0;
        // Fresh beans replace whatever the activity held, so the draft reflects only the current
        // editor state.
        this.activity.notice = new NoticeBean();
        this.activity.noticeContent = new NoticeContentBean();
        ArrayList<String> message = new ArrayList<String>();
        // The message list is set only when the content text is non-empty; otherwise noticeContent
        // keeps its default message.
        if (!TextUtils.isEmpty(this.titleText)) {
            message.add(this.titleText);
            this.activity.noticeContent.setMessage(message);
        }
        this.activity.notice.setTitle(this.titleValue);
        this.activity.notice.setIs_receipt(this.activity.markReceiptFlag);
        // An unparsable send time is printed and skipped, leaving send_time unset instead of
        // aborting the save.
        if (!TextUtils.isEmpty(this.activity.sendTime)) {
            try {
                this.activity.notice.setSend_time(this.activity.dateTimeFormat.parse(this.activity.sendTime).getTime());
            } catch (ParseException parseException) {
                parseException.printStackTrace();
            }
        }
        this.activity.notice.setIs_authoritative(this.activity.authoritativeFlag);
        this.activity.noticeContent.setSignature(this.signatureText);
        this.activity.noticeContent.setSignatureTime(this.signatureTime);
        // Time and location are saved only when the time option is on; a time parse failure leaves
        // the time unset but still saves the location.
        if (this.activity.timeEnabled) {
            try {
                this.activity.noticeContent.setTime(this.activity.dateTimeFormat.parse(this.timeText).getTime());
            } catch (ParseException parseException) {
                parseException.printStackTrace();
            }
            this.activity.noticeContent.setLocation(this.locationText);
        }
        // Image paths and selected files are copied element by element into new lists before they
        // are attached.
        ArrayList imgpath_arr = new ArrayList();
        int count = this.activity.imagePaths.size();
        for (int x = 0; x < count; x++) {
            imgpath_arr.add(this.activity.imagePaths.get(x));
        }
        ArrayList file_arr = new ArrayList();
        int fileCount = this.activity.selectedFiles.size();
        while (i < fileCount) {
            file_arr.add(this.activity.selectedFiles.get(i));
            i++;
        }
        this.activity.noticeContent.setImg_path(imgpath_arr);
        this.activity.noticeContent.setFile(file_arr);
        // noticeContent is nested as a JSON string inside msg_content, then the whole notice is
        // serialised under notice_bean.
        this.activity.notice.setMsg_content(WhistleUtils.gson.toJson(this.activity.noticeContent));
        this.activity.notice.setReceipt_opt_json(this.activity.receiptOptJson);
        this.activity.prefsEditor.putString("notice_bean", WhistleUtils.gson.toJson(this.activity.notice));
        SharedPreferences.Editor editor = this.activity.prefsEditor;
        OrgDataCache orgDataCache = this.activity.dataManager;
        // A null dataManager throws here, after notice_bean was put but before commit, so this run
        // writes nothing.
        Objects.requireNonNull(orgDataCache);
        // ORG_TREE is written every time; each SELECT_* key below is written only when the
        // matching activity map is non-empty, with its value taken from the matching OrgDataCache
        // map.
        editor.putString("ORG_TREE", WhistleUtils.gson.toJson(orgDataCache.orgTreeMap));
        if (this.activity.groupMap.size() > 0) {
            editor.putString("SELECT_CUSTOM_ORG_JSON", WhistleUtils.gson.toJson(orgDataCache.groupInfoMap));
        }
        if (this.activity.adhocMap.size() > 0) {
            editor.putString("SELECT_ADHOC_JSON", WhistleUtils.gson.toJson(orgDataCache.authAdhocMap));
        }
        if (this.activity.labelMap.size() > 0) {
            editor.putString("SELECT_LABEL_JSON", WhistleUtils.gson.toJson(orgDataCache.authLabelMap));
        }
        if (this.activity.orgInfoMap.size() > 0) {
            editor.putString("SELECT_ORG_JSON", WhistleUtils.gson.toJson(orgDataCache.orgInfoMap));
        }
        if (this.activity.userMap.size() > 0) {
            editor.putString("SELECT_USER_JSON", WhistleUtils.gson.toJson(orgDataCache.orgUserMap));
        }
        if (this.activity.filterMap.size() > 0) {
            // Filter items use a Gson built with FilterExclusionStrategy over the cache, unlike
            // the shared WhistleUtils.gson used for the other keys.
            editor.putString("SELECT_FILTER_JSON", new GsonBuilder().setExclusionStrategies(new FilterExclusionStrategy(orgDataCache)).create().toJson(orgDataCache.filterItemMap));
        }
        // commit writes synchronously, which suits this background thread; every put above takes
        // effect only here.
        this.activity.prefsEditor.commit();
        return null;
    }

    @Override
    public void onPostExecute(Object obj) {
        // Runs on the main thread after the commit, so the draft is stored before the publish
        // screen closes.
        this.progressDialog.dismiss();
        this.activity.finish();
    }

    @Override
    public void onPreExecute() {
        this.progressDialog = WhistleUtils.createLoadingDialog(this.activity, "", Boolean.FALSE, null);
        this.titleText = this.activity.contentEdit.getText().toString();
        this.titleValue = this.activity.titleEdit.getText().toString();
        this.signatureText = this.activity.signatureEdit.getText().toString();
        this.signatureTime = this.activity.signatureTimeEdit.getText().toString();
        this.timeText = this.activity.timeView.getText().toString();
        this.locationText = this.activity.locationEdit.getText().toString();
    }
}
