package com.prirarix.whistle.module.contact.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import app.contact.select.ContactsFragment;
import app.contact.select.OrgTreeFragment2;

import com.google.gson.JsonObject;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.CloudConfig;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import server.BackendStandIn;
import server.BackendStore;

/** The contacts screens against the backend stand-in's seeded organisation tree. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ContactsActivityTest {
    private BackendStandIn backend;
    private WhistleApplication app;

    @Before
    public void signIn() throws Exception {
        backend = BackendStandIn.start(0, "stubs/server/backend-data.json");
        backend.trustInThisJvm();
        app = (WhistleApplication) RuntimeEnvironment.getApplication();
        CloudConfig config = CloudConfig.getDefaultConfig();
        config.setUrl_main_server(backend.mainServerUrl());
        app.cloudConfig = config;
        BackendStore.Account teacher = backend.store().accountByUserId("20001");
        JsonObject user = backend.store().userCopy(teacher);
        user.addProperty("verify", backend.store().openSession(teacher));
        app.updateUserSession(WhistleUtils.gson.fromJson(user, UserBean.class));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void theTreeOpensLevelByLevelAndTheCrumbGoesBack() throws Exception {
        ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        ContactsFragment contacts = (ContactsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        waitFor(() -> contacts.listFragment.rows.size() > 1);
        assertEquals("示例学院", contacts.listFragment.rows.get(1).get("name"));

        ((View.OnClickListener) contacts.listFragment.rows.get(1).get("onItemClick")).onClick(contacts.listFragment.listView);
        ShadowLooper.idleMainLooper();
        assertEquals(2, contacts.fragments.size());
        OrgTreeFragment2 level = (OrgTreeFragment2) contacts.fragments.get(1);
        waitFor(() -> level.adapter != null && level.adapter.getCount() == 2);

        contacts.crumbViews.get(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, contacts.fragments.size());
    }

    @Test
    public void aGroupsMembersShowAndDeletingTheGroupReportsItToTheList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeGroupDetailActivity.class)
                .putExtra("notice_group_json", "{\"group_id\":\"g1\",\"group_name\":\"班委\",\"org_count\":0,\"user_count\":1}");
        NoticeGroupDetailActivity activity = Robolectric.buildActivity(NoticeGroupDetailActivity.class, intent).setup().get();
        waitFor(() -> activity.dataList.size() == 3);
        assertEquals("张小明", activity.dataList.get(0).get("name"));
        assertEquals(activity.getString(R.string.all_member_with_count, 1), activity.allMemberText.getText().toString());

        new app.contact.select.DeleteCustomGroupListener(activity, new android.widget.PopupWindow()).onClick(null);
        waitFor(activity::isFinishing);
        assertEquals(11, org.robolectric.Shadows.shadowOf(activity).getResultCode());
        assertEquals("g1", org.robolectric.Shadows.shadowOf(activity).getResultIntent().getStringExtra("groupId"));
    }
}
