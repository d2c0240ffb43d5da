package com.prirarix.whistle.module.setting.view;

import android.os.Bundle;
import android.view.View;

import app.getpassword.EggshellClickListener;
import app.swipeback.SwipeBackContext;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.swipeback.SwipeBackActivity;

/**
 * The hidden screen AboutActivity opens after nine quick taps on its icon: its button logs out,
 * forgets the chosen school (EggshellClickListener) and starts again from the welcome screen,
 * where a school is chosen anew.
 */
public class EggshellActivity extends SwipeBackActivity<Object, SwipeBackContext<Object>> {

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIphoneTitle(R.string.eggshell_title);
        setContentView(R.layout.activity_eggshell_layout);
        // All the work of this screen is in EggshellClickListener; the activity only shows the
        // button and hands itself to the listener.
        $(R.id.btn_choose_school).setOnClickListener(new EggshellClickListener(this, 500));
    }
}
