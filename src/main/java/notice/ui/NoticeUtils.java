/*
 * Helpers used by notice rows: a display name for each message type, a code classifying a notice's
 * JSON content, opening a content item's link, enabling a view group, and a two-button popup
 * placed above an anchor view. getTypeName also supplies the label text for NoticeTagSpan.
 */
package notice.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.common.widget.CustomToast;
import app.storage.MiscUtilsKt;
import app.util.ViewUtils;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.dlut_notice.bean.DlutNoticeContentBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeUtils {

    /**
     * Keys are message types; key 0 is the fallback name for any type not listed.
     */
    public static final Map<Integer, String> NOTICE_TYPE_NAMES = new HashMap<>();

    static {
        NOTICE_TYPE_NAMES.put(0, "新消息");
        NOTICE_TYPE_NAMES.put(1, "站内信");
        NOTICE_TYPE_NAMES.put(2, "日程提醒");
        NOTICE_TYPE_NAMES.put(3, "待办事项");
        NOTICE_TYPE_NAMES.put(4, "应用消息");
        NOTICE_TYPE_NAMES.put(100, "通知");
    }

    // 0: no content, 1: single item without picture, 2: single item with picture,
    // 3: several items, 4: message type 50, 5: content could not be parsed
    public static int getContentType(NoticeBean notice) {
        // Type 50 is checked before parsing, so its content is never parsed.
        if (notice.getMsg_type() == 50) {
            return 4;
        }
        try {
            Type type = new TypeToken<List<DlutNoticeContentBean>>() {
            }.getType();
            // Any parse error thrown here is caught below and returns 5.
            List<DlutNoticeContentBean> contentBeans = WhistleUtils.gson.fromJson(notice.getMsg_content(), type);
            if (MiscUtilsKt.isListEmpty(contentBeans)) {
                return 0;

            } else {
                // Two or more items give 3 whatever their pictures; only a single item has its
                // picurl checked.
                if (contentBeans.size() >= 2) {
                    return 3;

                } else if (TextUtils.isEmpty(contentBeans.get(0).getPicurl())) {
                    return 1;

                } else {
                    return 2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 5;
        }
    }

    public static String getTypeName(int msgType) {
        // An unknown type falls back to the entry for 0; for example, getTypeName(7) returns the
        // same name as getTypeName(0).
        return NOTICE_TYPE_NAMES.get(NOTICE_TYPE_NAMES.keySet().contains(msgType) ? msgType : 0);
    }

    public static void openNoticeLink(Context context, DlutNoticeContentBean contentBean) {
        try {
            // A schema is preferred over a URL. Both are trimmed, and a blank value counts as
            // missing; if neither is set, nothing happens.
            if (contentBean.getSchema() != null && !TextUtils.isEmpty(contentBean.getSchema().trim())) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(contentBean.getSchema().trim()));
                context.startActivity(intent);
            } else if (contentBean.getUrl() != null && !TextUtils.isEmpty(contentBean.getUrl().trim())) {
                WhistleUtils.openUrl(context, contentBean.getUrl().trim());
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            CustomToast.showMessage(context, "没有找到要跳转的界面！");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only direct children change state; views nested deeper keep their enabled flag.
     */
    public static void setGroupEnabled(ViewGroup group, boolean enabled) {
        group.setEnabled(enabled);
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            child.setEnabled(enabled);
        }
    }

    public static void showMorePopup(Context context, View anchor, View.OnClickListener deleteListener, View.OnClickListener moreListener) {
        int[] position = new int[2];
        // Coordinates are relative to the window, which matches showAtLocation below.
        anchor.getLocationInWindow(position);

        PopupWindow popup = new PopupWindow();
        View contentView = View.inflate(context, R.layout.notice_edit_pop_view, null);
        View container = contentView.findViewById(R.id.container);
        TextView delete = (TextView) contentView.findViewById(R.id.btn_delete);
        TextView more = (TextView) contentView.findViewById(R.id.btn_more);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either listener may be null, and the popup is dismissed whichever button is
                // tapped.
                if (deleteListener != null) {
                    deleteListener.onClick(v);
                }
                popup.dismiss();
            }
        });
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreListener != null) {
                    moreListener.onClick(v);
                }
                popup.dismiss();
            }
        });

        //show at anchor center
        contentView.measure(0, 0);
        popup.setContentView(contentView);
        popup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
        popup.setFocusable(false);

        // Depends on measuring contentView first. Centers the popup over the anchor: an anchor at
        // x 300 and 40 wide, with a popup 120 wide, gives 300 - 60 + 20 = 260.
        int x = position[0] - contentView.getMeasuredWidth() / 2 + anchor.getMeasuredWidth() / 2;
        // Places the popup's bottom edge 10px below the anchor's top, so it overlaps the anchor
        // slightly.
        int y = position[1] - contentView.getMeasuredHeight() + 10;
        //to make top border display in screen
        int statusBarHeight = ViewUtils.getStatusBarHeight(context);
        int topMargin = statusBarHeight + MiscUtilsKt.dpToPx(context, 56);
        // For example, an anchor at y 150 with a popup 100 tall gives y 60. With a 72px status bar
        // plus 56dp, that is below the threshold, so the background is swapped and the popup is
        // moved down by the anchor's height.
        if (y < topMargin) {
            container.setBackgroundResource(R.drawable.notice_popup_down);
            y += anchor.getMeasuredHeight();
        }

        // Shown in the window of the anchor's parent, with top-left gravity, so x and y are
        // offsets from the window's top-left corner.
        popup.showAtLocation((View) anchor.getParent(), Gravity.TOP | Gravity.LEFT, x, y);
    }
}
