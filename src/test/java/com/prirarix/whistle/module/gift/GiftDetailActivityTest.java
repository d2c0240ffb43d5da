package com.prirarix.whistle.module.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.RecordBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import app.common.widget.CustomToast;

/** A gift's detail: exchanging it for points, and the refusals before any exchange. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GiftDetailActivityTest {

    @Rule
    public GiftStandInRule standIn = new GiftStandInRule();

    /**
     * Point status 1 goes with the gift id, and the helper returns only once the gift has loaded.
     */
    private GiftDetailActivity open(String presentId) {
        Intent intent = new Intent().putExtra("key_gift_detail_gift_id", presentId).putExtra("key_point_status", 1);
        GiftDetailActivity activity = Robolectric.buildActivity(GiftDetailActivity.class, intent).setup().get();
        GiftStandInRule.await(() -> activity.present != null);
        return activity;
    }

    @Test
    public void exchangingTakesThePointsAndOpensTheExchange() {
        standIn.logIn("20230001");
        // The cached count on the app is set to 128, while the server balance is the 133 checked
        // below.
        standIn.app.count = 128;
        GiftDetailActivity activity = open("P03");
        assertEquals("图书馆延期借阅券", activity.nameView.getText().toString());

        activity.exchangeButton.performClick();
        // The exchange waits for the confirming button of the dialog; the test then waits for the
        // next screen to be started.
        GiftStandInRule.confirmLatestDialog();
        GiftStandInRule.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GiftExchangeActivity.class.getName(), next.getComponent().getClassName());
        RecordBean record = WhistleUtils.gson.fromJson(next.getStringExtra("key_gift_detail_data"), RecordBean.class);
        assertEquals("图书馆延期借阅券", record.getName());
        assertEquals(RecordBean.EXCHANGE_STATUS_PENDING, record.getIs_exchange());
        // The balance goes from 133, the value the refusal test keeps, to 83, so this exchange
        // costs 50 points.
        assertEquals(83, standIn.balance());
        assertEquals(99, activity.present.getStore_count());
    }

    @Test
    public void tooFewPointsSaySoAndExchangeNothing() {
        standIn.logIn("20230001");
        standIn.app.count = 128;
        GiftDetailActivity activity = open("P02");

        activity.exchangeButton.performClick();

        // The refusal comes through the custom toast, whose text view holds the points-not-enough
        // string.
        assertEquals(CustomToast.instance, ShadowToast.getLatestToast());
        assertEquals(activity.getString(R.string.gift_points_not_enough), CustomToast.instance.textView.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The balance is still 133, so the refusal sent no exchange to the server.
        assertEquals(133, standIn.balance());
    }
}
