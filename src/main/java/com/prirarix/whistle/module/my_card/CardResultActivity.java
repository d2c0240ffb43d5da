/*
 * Shows the outcome of a school-card operation passed in as a CardResultBean extra. Success or
 * failure picks the icon, result text colour and close-button background. The start-app link is
 * hidden when opened from the web, and the app name in it is shortened to fit the screen width.
 */
package com.prirarix.whistle.module.my_card;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cardresult.ui.CardResultAppClickListener;
import cardresult.ui.CardResultCloseListener;
import app.util.ViewUtils;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.IphoneTitleBarActivity;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.CardResultBean;

public class CardResultActivity extends IphoneTitleBarActivity {

    public CardResultBean cardResult;
    public AppBean appBean;
    public ImageView resultImage;
    public TextView resultText;
    public TextView descriptionText;
    public TextView startAppText;
    public TextView closeText;
    public boolean isFromWeb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_result);
        setIphoneTitle(R.string.my_school_card);
        hideTitleDivider();
        // Requires a "data" extra; without it cardResult is null and the calls below throw.
        cardResult = (CardResultBean) getIntent().getSerializableExtra("data");
        isFromWeb = getIntent().getBooleanExtra("isFromWeb", false);
        resultImage = (ImageView) findViewById(R.id.iv_result);
        resultText = (TextView) findViewById(R.id.tv_result);
        descriptionText = (TextView) findViewById(R.id.tv_description);
        startAppText = (TextView) findViewById(R.id.tv_start_app);
        closeText = (TextView) findViewById(R.id.tv_close);

        resultImage.setImageResource(cardResult.isOk() ? R.drawable.icon_card_result_succeed : R.drawable.icon_card_result_failed);
        resultText.setText(cardResult.getResult());
        resultText.setTextColor(getResources().getColor(cardResult.isOk() ? R.color.text_result_succeed : R.color.text_result_failed));
        descriptionText.setText(cardResult.getDescription());
        startAppText.setVisibility(isFromWeb ? View.GONE : View.VISIBLE);

        Point screenSize = ViewUtils.getScreenSize(this);
        // Widths are estimated by treating every character as one text-size wide. The fixed part
        // is the link template formatted with an empty name, and 16 dp of padding is removed from
        // each side.
        float fixedCharsWidth = startAppText.getTextSize() * ((getString(R.string.hint_start_app_see_detail, "")).length());
        int remain = (int) ((screenSize.x - ViewUtils.dpToPx(16.0F, this) * 2 - fixedCharsWidth) / startAppText.getTextSize());
        String appName = cardResult.getAppName();
        // Example: a 1080 px screen with 48 px padding per side, 42 px text and a 6-character
        // template gives (1080 - 96 - 252) / 42 = 17. A 20-character name becomes its first 16
        // characters plus "...". Shorter or null names, or remain of 1 or less, are left
        // unchanged.
        if (appName != null && appName.length() > remain && remain > 1) {
            appName = appName.substring(0, remain - 1);
            appName += "...";
        }
        startAppText.setText(getString(R.string.hint_start_app_see_detail, appName));
        startAppText.setOnClickListener(new CardResultAppClickListener(this));
        closeText.setOnClickListener(new CardResultCloseListener(this));
        closeText.setBackgroundResource(cardResult.isOk() ? R.drawable.selector_drawable_bg_default_btn : R.drawable.btn_bg_red_sel);
    }
}
