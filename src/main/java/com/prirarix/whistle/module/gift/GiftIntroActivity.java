/*
 * Shows the points introduction page. It reads an HTML explanation from the application's cloud
 * config, prefixes a small stylesheet and renders the result in a WebView. When the config or its
 * text is missing, the loading view shows an empty-data state instead.
 */
package com.prirarix.whistle.module.gift;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.util.text.StringHelper;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.swipeback.SwipeBackActivity;
import com.prirarix.whistle.common.entity.PointsListBean;

/** @des: 积分介绍页 */
public class GiftIntroActivity extends SwipeBackActivity {

    public WebView webView;

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gift_intro);
        setIphoneTitle(R.string.title_score_intro);

        webView = (WebView) findViewById(R.id.wv);

        // 禁用一些危险的接口
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Zoom off, normal text size, single-column layout and no overview mode keep the text at a
        // fixed size fitted to the screen width.
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(false);

        PointsListBean.PointsConfigBean pointsConfig = application.cloudConfig.getPoints_config();

        // A null config and an empty explanation both take the else branch.
        if (pointsConfig != null && !TextUtils.isEmpty(pointsConfig.getPoints_explain_set())) {
            String result = pointsConfig.getPoints_explain_set();
            // The styles cap paragraphs and images at the view width and let long words break
            // anywhere, so content does not overflow sideways.
            String css = "<style type=\"text/css\">" +
                    "p{max-width:100%;word-break:break-all} " +
                    "img{max-width:100%;height:auto;display:block;}</style>";
            result = StringHelper.concatToString(css, result);
            // A null MIME type makes WebView treat the data as text/html, decoded as UTF-8.
            webView.loadDataWithBaseURL("", result, null, "UTF-8", null);
        } else {
            // Shows the empty state with the no-data text and icon; the WebView is left without
            // content.
            setLoadingViewState(0, true, R.string.do_not_have_any_data,
                    R.drawable.icon_app_or_file_empty);
        }
    }

}
