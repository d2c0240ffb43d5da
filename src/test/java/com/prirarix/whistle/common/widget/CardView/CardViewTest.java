/*
 * Drives CardView directly: showCard builds an activity, binds an AppBean parsed with
 * WhistleUtils.gson, sets cardInfo from JSON and calls refreshContent, and the tests then read the
 * views the card built by child index. The first test follows the text tab through expanding and
 * then switches to the data tab. The second checks the message shown when there is no card data.
 */
package com.prirarix.whistle.common.widget.CardView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.CardInfoBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A card shows the selected tab's content in the view of its kind, its tabs and its actions. */
@RunWith(RobolectricTestRunner.class)
public class CardViewTest {

    /**
     * Two tabs and one action. The text tab has six rows, one unread and one with empty text,
     * which is more than the four shown before expanding. The data tab has a single balance value
     * of 86.50.
     */
    private static final String CARD = "{\"tabs\":["
            + "{\"name\":\"通知\",\"type\":\"text\",\"data\":["
            + "{\"title\":\"t1\",\"text\":\"a\",\"time\":1700000000000,\"read\":true},"
            + "{\"title\":\"t2\",\"text\":\"b\",\"time\":1700000000000,\"read\":false},"
            + "{\"title\":\"t3\",\"text\":\"\",\"time\":1700000000000,\"read\":true},"
            + "{\"title\":\"t4\",\"text\":\"d\",\"time\":1700000000000,\"read\":true},"
            + "{\"title\":\"t5\",\"text\":\"e\",\"time\":1700000000000,\"read\":true},"
            + "{\"title\":\"t6\",\"text\":\"f\",\"time\":1700000000000,\"read\":true}]},"
            + "{\"name\":\"余额\",\"type\":\"data\",\"data\":[{\"value\":\"86.50\",\"color\":\"#0073bd\",\"title\":\"余额(元)\"}]}],"
            + "\"actions\":[{\"name\":\"查看全部\",\"url\":\"https://course.campus.example/\"}]}";

    /**
     * cardInfo is assigned after bindData, and only then is refreshContent called, so the drawn
     * content comes from the parsed JSON. A null json leaves cardInfo null to draw the empty card.
     */
    private CardView showCard(String json) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CardView card = new CardView(activity);
        activity.setContentView(card);
        AppBean app = WhistleUtils.gson.fromJson("{\"app_id\":\"A1002\",\"app_name\":\"课表查询\"}", AppBean.class);
        card.bindData(app);
        card.cardInfo = json == null ? null : WhistleUtils.gson.fromJson(json, CardInfoBean.class);
        card.refreshContent();
        return card;
    }

    @Test
    public void showsTheSelectedTabExpandsAndSwitchesTabs() {
        CardView card = showCard(CARD);
        // The content layout holds one column. Index 2 of that column is read below as the action
        // row, whose first child carries the action's name.
        ViewGroup column = (ViewGroup) card.contentLayout.getChildAt(0);
        // tab row, content, action row
        assertEquals(3, column.getChildCount());
        assertTrue(card.contentView instanceof TextCardView);
        TextCardView text = (TextCardView) card.contentView;
        // six rows: four shown, the rest behind the expand button
        assertEquals(4, text.container.getChildCount());
        assertEquals("+展开", text.expandButton.getText().toString());
        assertEquals("查看全部", ((TextView) ((LinearLayout) column.getChildAt(2)).getChildAt(0)).getText().toString());

        // Expanding flips isExpand on appBean and the card replaces its content view, so the new
        // TextCardView is fetched again rather than reusing text.
        text.expandButton.performClick();
        assertTrue(card.appBean.isExpand());
        TextCardView expanded = (TextCardView) card.contentView;
        assertEquals(6, expanded.container.getChildCount());
        assertEquals("收起", expanded.expandButton.getText().toString());

        // the second tab: the card is drawn again with the data content
        LinearLayout tabs = (LinearLayout) ((ViewGroup) card.contentLayout.getChildAt(0)).getChildAt(0);
        // The tab row is read from the current column. The main looper is idled after the click so
        // any posted redraw runs before selectTab and the content view are checked.
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, card.appBean.getSelectTab());
        assertTrue(card.contentView instanceof DataCardView);
        assertEquals("86.50", ((TextView) card.contentView.findViewById(R.id.tv_card_data_value)).getText().toString());
        // The tab row is looked up again because the redraw builds new views. The second tab's
        // card_ind view must now report itself selected.
        LinearLayout newTabs = (LinearLayout) ((ViewGroup) card.contentLayout.getChildAt(0)).getChildAt(0);
        assertTrue(newTabs.getChildAt(1).findViewById(R.id.card_ind).isSelected());
    }

    @Test
    public void aCardWithoutContentShowsItIsEmpty() {
        // With no cardInfo, the column holds a single TextView with the empty message (暂无内容, "no
        // content yet") and no tab or action rows.
        CardView card = showCard(null);
        ViewGroup column = (ViewGroup) card.contentLayout.getChildAt(0);
        assertEquals(1, column.getChildCount());
        assertEquals("暂无内容", ((TextView) column.getChildAt(0)).getText().toString());
    }
}
