/*
 * Checks what the profile's blood type and region pickers hand back to their caller, without any
 * server rule. Each activity is built from an intent with an explicit component and the extras a
 * caller would pass. A choice is made or the filled-in value is kept, the right-hand action button
 * is pressed, and the result is read through the Robolectric shadow.
 */
package com.prirarix.whistle.module.myinfo.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.prirarix.whistle.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The blood type and region pickers of the profile: what they hand back. */
@RunWith(RobolectricTestRunner.class)
public class BloodTypeAndLocationInputTest {

    @Test
    public void thePickedBloodTypeGoesBackWithTheCallersExtras() {
        // requestField must come back unchanged next to the picked type, so the caller can match
        // the result to its field.
        Intent start = new Intent().putExtra("KEY_BLOOD_TYPE", "A").putExtra("requestField", "blood");
        BloodTypeSelectActivity a = Robolectric.buildActivity(BloodTypeSelectActivity.class,
                start.setClassName("com.prirarix.whistle", BloodTypeSelectActivity.class.getName())).setup().get();
        // Tapping the AB row replaces the filled-in A before the confirm button is pressed.
        a.findViewById(R.id.blood_ab_container).performClick();
        a.rightView.performClick();

        ShadowActivity shadow = shadowOf(a);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("AB", shadow.getResultIntent().getStringExtra("TextContent"));
        assertEquals("blood", shadow.getResultIntent().getStringExtra("requestField"));
    }

    @Test
    public void theRegionGoesBackAsJsonOfTheFilledLevelsOnly() throws Exception {
        Intent start = new Intent().putExtra("KEY_TITLE", "所在地区").putExtra("ActionName", "完成")
                .putExtra("KEY_CONTENT", "{\"province\":\"福建\",\"city\":\"\",\"district\":\"鼓楼区\"}");
        LocationInputActivity a = Robolectric.buildActivity(LocationInputActivity.class,
                start.setClassName("com.prirarix.whistle", LocationInputActivity.class.getName())).setup().get();
        // The empty city is skipped on screen, and the remaining levels are joined with a dash.
        assertEquals("福建-鼓楼区", a.addressView.getContentText().toString());
        a.rightView.performClick();

        // The region comes back as JSON text under TextContent.
        JSONObject region = new JSONObject(shadowOf(a).getResultIntent().getStringExtra("TextContent"));
        assertEquals("福建", region.getString("province"));
        // No city: the district below it is dropped.
        assertEquals(1, region.length());
    }
}
