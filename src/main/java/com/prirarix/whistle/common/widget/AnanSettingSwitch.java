/*
 * Inflates a title and a Switch into itself, reads the title from android:text in the XML
 * attributes, and routes the switch's check changes through itself to checkedChangeListener, which
 * can be set or replaced at any time; setEnabled keeps the switch's enabled state in step with the
 * row's.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.prirarix.whistle.R;

/**
 * A settings row: a title (android:text in the layout) and a switch; a change of the switch goes
 * to checkedChangeListener.
 */
public class AnanSettingSwitch extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    public TextView titleView;
    public Switch switchButton;
    public CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public AnanSettingSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.anan_setting_switch, this, true);
        titleView = (TextView) findViewById(R.id.anan_setting_title);
        switchButton = (Switch) findViewById(R.id.anan_setting_switch);
        // Index 0 is android:text, the array's only entry; when the layout leaves it out the title
        // stays empty.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        titleView.setText(a.getText(0));
        a.recycle();
        switchButton.setOnCheckedChangeListener(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling a LinearLayout does not disable its children, so without this the switch would
        // still toggle on a disabled row.
        switchButton.setEnabled(enabled);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Changes made before a listener is set are dropped; setChecked from code also arrives
        // here when the state changes.
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(buttonView, isChecked);
        }
    }
}
