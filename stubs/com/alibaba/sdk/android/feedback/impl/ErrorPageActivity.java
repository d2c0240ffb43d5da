/*
 * Stand-in for the feedback SDK's error page (the SDK is served by no Maven registry): a plain
 * screen that shows the error message it was started with ("errorMsg").
 */
package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ErrorPageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("errorMsg"));
        setContentView(text);
    }
}
