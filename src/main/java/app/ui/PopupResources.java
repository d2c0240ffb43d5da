/*
 * Exposes one drawable resource ID as a constant.
 */
package app.ui;

import com.prirarix.whistleui.R;

public class PopupResources {

    /** 弹窗引导通知背景 */
    public static final int popupGuideNoticeId = R.drawable.bg_popup_guide_notice;

}
