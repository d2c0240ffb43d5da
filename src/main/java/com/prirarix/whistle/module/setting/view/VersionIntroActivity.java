/*
 * Shows the app's version history. onCreate reads the bundled version_intro.json asset into one
 * string and parses it with the shared Gson into a VersionBean. It then turns each school entry
 * into a row map for a NoticeListAdapter that uses item_verision_intro. Entries are reversed
 * before display, so the list runs in the opposite order to the file. Each row carries a divider
 * padding that is zero only for the final row.
 */
package com.prirarix.whistle.module.setting.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import app.common.widget.NoticeListAdapter;
import app.swipeback.SwipeBackContext;
import app.util.AppLogger;
import app.storage.MiscUtilsKt;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.swipeback.SwipeBackActivity;
import com.prirarix.whistle.common.entity.VersionBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VersionIntroActivity extends SwipeBackActivity<Object, SwipeBackContext<Object>> {

    public static final String TAG = VersionIntroActivity.class.getSimpleName();

    public ListView listView;

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_version_intro);
        setIphoneTitle(R.string.version_intro);

        listView = (ListView) $(R.id.lv);

        BufferedReader reader = null;
        VersionBean bean = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    getResources().getAssets().open("version_intro.json")));

            // Each line is read with a newline appended, so a two-line file "a","b" becomes
            // "a\nb\n". The text Gson parses is unchanged apart from that final newline.
            String line = "";
            String json = "";
            while ((line = reader.readLine()) != null) {
                json += line + "\n";
            }
            AppLogger.debug(TAG, "version intro : " + json);

            // If opening, reading or parsing throws, the exception is only printed and bean stays
            // null.
            bean = WhistleUtils.gson.fromJson(json, VersionBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // groupData is handed to the adapter while still empty and is filled by the loop below.
        // setAdapter runs only after the loop has finished.
        List<Map<String, Comparable<?>>> groupData = new ArrayList<>();
        // The keys map by index onto groupTo view ids: "version" to R.id.version and "fucntion" to
        // R.id.func.
        String[] groupFrom = new String[]{"version", "fucntion"};
        int[] groupTo = new int[]{R.id.version, R.id.func};

        // Both maps are keyed by the same layout id, which is also the only layout passed to the
        // adapter.
        Map<Integer, String[]> fromMap = new HashMap<>();
        fromMap.put(R.layout.item_verision_intro, groupFrom);

        Map<Integer, int[]> toMap = new HashMap<>();
        toMap.put(R.layout.item_verision_intro, groupTo);

        NoticeListAdapter longGroupAdapter = new NoticeListAdapter(
                this,
                groupData,
                new int[]{R.layout.item_verision_intro},
                fromMap, toMap, 0, 0);

        longGroupAdapter.hideLastDivider = false;
        List<VersionBean.SchoolBean> schoolList = bean.getSchool();
        //倒序排列
        Collections.reverse(schoolList);
        // Each entry becomes one row map holding the version text, the joined function text and a
        // divider padding.
        for (VersionBean.SchoolBean schoolBean : schoolList) {
            Map<String, Comparable<?>> groupMap = new HashMap<>();
            // The version gets a "V" prefix, so version 3.2 becomes "V3.2".
            groupMap.put(groupFrom[0], "V" + schoolBean.getVersion());
            String fun = "";
            List<String> funcList = schoolBean.getFunc();
            // A null or empty func list leaves fun as "". Otherwise each item gets a "- " prefix
            // and items are joined by newlines, with none after the last: ["A","B"] gives "- A\n-
            // B".
            if (funcList != null && funcList.size() > 0) {
                for (int i = 0; i < funcList.size(); i++) {
                    fun += "- " + schoolBean.getFunc().get(i);
                    if (i != schoolBean.getFunc().size() - 1) {
                        fun += "\n";
                    }
                }
            }
            groupMap.put(groupFrom[1], fun);
            // This is an identity check against the last element of the reversed list. That row
            // gets padding 0, and every other row gets 16dp converted to pixels.
            int padding = schoolList.get(schoolList.size() - 1) == schoolBean ?
                    0 : MiscUtilsKt.dpToPx(VersionIntroActivity.this, 16.0F);
            // divider_padding is not in groupFrom, so it is not bound through the from/to maps. It
            // is stored in the row map under its own key.
            groupMap.put("divider_padding", padding);
            groupData.add(groupMap);
        }

        listView.setAdapter(longGroupAdapter);
    }

}
