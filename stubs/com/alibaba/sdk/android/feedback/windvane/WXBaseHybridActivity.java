/*
 * Stand-in for the feedback SDK's base hybrid (web page) screen (the SDK is served by no Maven
 * registry). A plain activity; the feedback pages themselves are not rebuilt.
 */
package com.alibaba.sdk.android.feedback.windvane;

import android.app.Activity;

public class WXBaseHybridActivity extends Activity {
}
