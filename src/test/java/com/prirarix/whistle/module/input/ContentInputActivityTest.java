/*
 * Tests the text input screen, opened through ContentInputLauncher the way a caller would open it.
 * The first test sets a cap of five with three characters already filled in. It follows the
 * remaining count as text changes, and checks that save refuses text over the cap and returns text
 * within it as the activity result. The second opens the screen for a group name with a group id;
 * there, save waits for the server before the screen finishes with the new name.
 */
package com.prirarix.whistle.module.input;

import static com.prirarix.whistle.module.setting.view.SettingsStandInRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.input.ContentInputLauncher;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.setting.view.SettingsStandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;

/** The text input screen: the remaining count and its cap, and saving a group name on the server. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ContentInputActivityTest {

    @Rule
    public SettingsStandInRule standIn = new SettingsStandInRule();

    /**
     * applyExtras must run first: it writes the launcher's fields into launcher.intent, and the
     * activity is built from that intent.
     */
    private ContentInputActivity open(ContentInputLauncher launcher) {
        launcher.applyExtras();
        return Robolectric.buildActivity(ContentInputActivity.class, launcher.intent).setup().get();
    }

    @Test
    public void theCountGoesRedPastTheCapWhichRefusesTheTextAndTextWithinItGoesBack() {
        standIn.logIn("20230001");
        ContentInputLauncher launcher = new ContentInputLauncher(Robolectric.buildActivity(Activity.class).setup().get());
        launcher.title = "备注";
        launcher.maxLength = 5;
        launcher.content = "abc";
        launcher.requestCode = 77;
        ContentInputActivity a = open(launcher);
        // The remaining count is the cap minus the text length: 5 - 3 for the prefilled abc gives
        // 2.
        assertEquals("2", a.tvRemainCount.getText().toString());

        a.contentEdit.setText("abcdefg");
        // Seven characters against a cap of five gives 5 - 7 = -2, and the count turns red.
        assertEquals("-2", a.tvRemainCount.getText().toString());
        assertEquals(a.getResources().getColor(R.color.time_count_red), a.tvRemainCount.getCurrentTextColor());
        a.save();
        // Over the cap, save leaves the screen open.
        assertFalse(a.isFinishing());

        a.contentEdit.setText("abcd");
        a.save();
        ShadowActivity shadow = shadowOf(a);
        // Within the cap, save finishes at once with RESULT_OK and returns the text under
        // TextContent.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("abcd", shadow.getResultIntent().getStringExtra("TextContent"));
    }

    @Test
    public void aGroupNameIsSavedOnTheServerBeforeItGoesBack() {
        standIn.logIn("T1001");
        ContentInputLauncher launcher = new ContentInputLauncher(Robolectric.buildActivity(Activity.class).setup().get());
        launcher.title = "组名称";
        launcher.groupId = "g1";
        launcher.maxLength = 24;
        launcher.content = "班委";
        launcher.requestCode = 1014;
        launcher.canCommitNull = 1;
        ContentInputActivity a = open(launcher);
        a.contentEdit.setText("班委会");
        a.save();
        // The group name is saved on the server before the screen finishes, so the test polls
        // isFinishing instead of checking right after save.
        await(a::isFinishing);
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("班委会", result.getStringExtra("groupName"));
    }
}
