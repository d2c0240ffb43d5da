/*
 * Debounced click handler for a class row in the contact tree. On click it starts
 * ClassListActivity with the fragment's startFor value and the class serialized to JSON with the
 * shared Gson instance.
 */
package app.contact.select;

import android.content.Intent;
import android.view.View;

import app.appcenter.listener.DebouncedClickListener;

import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.contact.view.ClassListActivity;

/**
 * 班级点击事件的监听器：点击一个班级时，打开该班级的成员列表。
 */
public class OrgClassClickListener extends DebouncedClickListener {

    private final OrgTreeFragment fragment;
    private final OrgInfoBean orgInfo;

    public OrgClassClickListener(OrgTreeFragment fragment, int ms, OrgInfoBean orgInfo) {
        super(ms);
        this.fragment = fragment;
        this.orgInfo = orgInfo;
    }

    @Override
    public void onClickAction(View v) {
        Intent intent = new Intent(fragment.activity, ClassListActivity.class);
        intent.putExtra("start_for", fragment.startFor);
        // The class is sent as a JSON string under "classInfo", so the receiving activity must
        // parse it back from JSON rather than read a parcelable extra.
        intent.putExtra("classInfo", WhistleUtils.gson.toJson(orgInfo));
        fragment.activity.startActivity(intent);
    }
}
