/*
 * Lets the user pick a province, city and district and returns them as a JSON string. onCreate
 * parses the caller's KEY_CONTENT JSON into the three shared fields and shows them joined by
 * joinAddress. Tapping the address row creates a LocationPickerDialog whose callback overwrites
 * the fields and the shown text. The action button serializes the fields back to JSON under
 * "TextContent". onCreate also presets a cancelled result that carries the caller's extras, so
 * leaving any other way reports cancellation.
 */
package com.prirarix.whistle.module.myinfo.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.common.widget.LocationPickerDialog;
import app.storage.MiscUtilsKt;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.swipeback.SwipeBackActivity;
import com.prirarix.whistle.common.widget.PreferenceRightDetailView;

import org.json.JSONObject;

public class LocationInputActivity extends SwipeBackActivity {
    public PreferenceRightDetailView addressView;
    /**
     * These three fields are the shared selection: the picker reads them as its starting values,
     * its callback writes them, and the action button reads them.
     */
    public String province;
    public String city;
    public String district;

    @Override
    public View createLeftView() {
        return super.generateDefaultLeftView();
    }

    @Override
    public View createRightView() {
        // The button label comes from the caller's ActionName extra.
        String actionName = getIntent().getStringExtra("ActionName");
        TextView rightTextView = (TextView) generateTextRightView(actionName);
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only levels below a filled-in parent level are stored
                JSONObject regionJo = new JSONObject();
                // Example: province "P", city "" and district "D" give {"province":"P"}; the
                // district is dropped because its parent level is empty.
                if (!TextUtils.isEmpty(province)) {
                    MiscUtilsKt.putString(regionJo, "province", province);
                    if (!TextUtils.isEmpty(city)) {
                        MiscUtilsKt.putString(regionJo, "city", city);
                        if (!TextUtils.isEmpty(district)) {
                            MiscUtilsKt.putString(regionJo, "district", district);
                        }
                    }
                }
                String content = regionJo.toString();
                Intent intent = new Intent();
                // Copying the caller's extras returns its own keys along with the JSON.
                intent.putExtras(getIntent());
                intent.putExtra("TextContent", content);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        return rightTextView;
    }

    /**
     * Joins the levels with "-" and returns "" when province is empty. Unlike the result JSON, it
     * appends the district even without a city, so ("P", "", "D") shows "P-D".
     */
    public final String joinAddress(String province, String city, String district) {
        String address = "";
        if (TextUtils.isEmpty(province)) {
            return address;
        }
        address = province;
        if (!TextUtils.isEmpty(city)) {
            address += "-" + city;
        }
        if (!TextUtils.isEmpty(district)) {
            address += "-" + district;
        }
        return address;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_input_select_layout);

        addressView = (PreferenceRightDetailView) findViewById(R.id.inputEt);

        Intent intent = getIntent();
        Intent retIntent = new Intent();
        retIntent.putExtras(intent);
        // Presetting the result here means the caller gets RESULT_CANCELED with its own extras
        // unless the action button later replaces it.
        setResult(RESULT_CANCELED, retIntent);

        String title = retIntent.getStringExtra("KEY_TITLE");
        setIphoneTitle(title);
        String content = getIntent().getStringExtra("KEY_CONTENT");
        JSONObject contentJo = null;
        // A missing or malformed KEY_CONTENT throws here. The exception is caught and contentJo
        // stays null, so all three levels start as "".
        try {
            contentJo = new JSONObject(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        province = contentJo == null ? "" : contentJo.optString("province", "");
        city = contentJo == null ? "" : contentJo.optString("city", "");
        district = contentJo == null ? "" : contentJo.optString("district", "");
        addressView.contentView.setText(joinAddress(province, city, district));
        addressView.titleView.setText(retIntent.getStringExtra("KEY_TITLE"));
        addressView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is seeded with the current selection. The callback replaces all three
                // levels at once, so a level the dialog reports as empty is cleared.
                new LocationPickerDialog(LocationInputActivity.this, province, city, district)
                        .callback = new LocationPickerDialog.LocationCallback() {
                            @Override
                            public void onLocation(String province, String city,
                                    String district) {
                                // The fields are qualified with the outer class because the
                                // callback's parameters share their names.
                                LocationInputActivity.this.province = province;
                                LocationInputActivity.this.city = city;
                                LocationInputActivity.this.district = district;
                                String addres = joinAddress(LocationInputActivity.this.province,
                                        LocationInputActivity.this.city,
                                        LocationInputActivity.this.district);
                                addressView.contentView.setText(addres);
                            }

                        };

            }
        });
    }
}
