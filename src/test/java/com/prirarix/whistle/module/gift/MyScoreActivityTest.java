package com.prirarix.whistle.module.gift;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/** My score: points gained and points spent, newest first, labelled by their kind. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MyScoreActivityTest {

    @Rule
    public GiftStandInRule standIn = new GiftStandInRule();

    @Test
    public void incomeAndSpendingListsShowTheirRecords() {
        standIn.logIn("20230001");
        MyScoreActivity activity = Robolectric.buildActivity(MyScoreActivity.class).setup().get();
        // Switching to the spending page makes that fragment load too, so both lists can be
        // awaited together.
        activity.viewPager.setCurrentItem(1, false);
        GiftStandInRule.await(() -> activity.mEnterFragment.dataList != null && activity.mEnterFragment.dataList.size() == 4
                && activity.mOutFragment.dataList != null && activity.mOutFragment.dataList.size() == 1);

        // today's login first; type 5: reason with the remark in brackets; type 4: the app name and the remark
        assertEquals("+5", activity.mEnterFragment.dataList.get(0).get("in_out_text"));
        assertEquals("参加活动（校园开放日志愿者）", activity.mEnterFragment.dataList.get(1).get("task_name"));
        assertEquals("+200", activity.mEnterFragment.dataList.get(1).get("in_out_text"));
        assertEquals("图书馆-使用服务", activity.mEnterFragment.dataList.get(2).get("task_name"));
        // an exchange on the spending side names the gift
        assertEquals("兑换礼品（校园纪念笔记本）", activity.mOutFragment.dataList.get(0).get("task_name"));
        // Spending amounts carry a minus sign; here it is the 80-point notebook.
        assertEquals("-80", activity.mOutFragment.dataList.get(0).get("in_out_text"));
    }
}
