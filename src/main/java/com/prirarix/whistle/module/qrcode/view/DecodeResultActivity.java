/*
 * Shows a decoded scan text taken from the "result" extra, lets the user copy it through the title
 * bar's right button, and offers an open-link button only when the whole text is one web address.
 * onCreate sets the layout before looking up views, and fills resultString before either click
 * listener can run and read it.
 */
package com.prirarix.whistle.module.qrcode.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.common.widget.CustomToast;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.swipeback.SwipeBackActivity;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解码并打开连接的结果展示类
 */
public class DecodeResultActivity extends SwipeBackActivity {

    /**
     * Decoded text from the launching intent; both the copy listener and the open-link listener
     * read this field at click time, not a copy taken when they were built.
     */
    public String resultString;
    
    public TextView resultText;
    public View urlPanel;
    public View urlButton;
    
    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }
    
    @Override
    public View createRightView() {
        // The copy action sits in the title bar's right view, so it is available whether or not
        // the text is a web address.
        TextView textView =  (TextView) generateTextRightView(R.string.decode_result_copy);
        textView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                
                cm.setText(resultString);
                CustomToast.makeText(getApplicationContext(), R.string.copyed, Toast.LENGTH_SHORT).show();
            }
        });
        return textView;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_decode_result);
        setIphoneTitle(R.string.title_decode_result);
        
        resultText = (TextView) findViewById(R.id.result_text);
        urlPanel = findViewById(R.id.decode_result_url_panal);
        urlButton = findViewById(R.id.decode_result_url_btn);
        
        Intent intent = getIntent();
        resultString = intent.getStringExtra("result");
        resultText.setText(resultString);
        
        Pattern pattern = Patterns.WEB_URL;
        Matcher matcher = pattern.matcher(resultString);

        // Patterns.WEB_URL can match just part of the text, so the match must start at index 0 and
        // end at the text's length; for text with words before an address, find() succeeds but
        // start() is greater than 0, and the URL panel keeps the visibility set in the layout.
        if(matcher.find() && matcher.start() == 0 && matcher.end() == resultString.length()) {
            urlPanel.setVisibility(View.VISIBLE);
            urlButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    WhistleUtils.openUrl(DecodeResultActivity.this, resultString);
                }
            });
        }
    }
}
