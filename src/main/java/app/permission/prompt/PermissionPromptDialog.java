/*
 * Shows a dialog that explains why a permission is asked for. The permission name passed in the
 * arguments under "perm" picks a title and message from two static maps, which are written into
 * the layout once its views exist. Views are found through a lazily built id cache that is cleared
 * when the view hierarchy is destroyed, and on each resume the dialog window is moved near the top
 * of the screen.
 */
package app.permission.prompt;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.prirarix.whistleui.R;

import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PermissionPromptDialog extends DialogFragment {

    /**
     * Maps a boxed view id to the view found for it; created on first lookup.
     */
    public HashMap viewCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_permission_prompt, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HashMap cache = viewCache;
        if (cache != null) {
            // Clearing drops views of the destroyed hierarchy so a later onViewCreated looks them
            // up again in the new one.
            cache.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // With top gravity, y is an offset in pixels down from the top edge, here 100.
                window.setGravity(Gravity.TOP);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.y = 100;
                window.setAttributes(lp);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Object perm = null;
        Bundle arguments = getArguments();
        if (arguments != null) {
            perm = arguments.get("perm");
        }

        // If the arguments are absent or name a permission not in the maps, both lookups give
        // null.
        String title = permissionTitles.get(perm);
        String msg = permissionMessages.get(perm);
        TextView titleView = (TextView) getCachedView(R.id.txt_title);
        titleView.setText(title);
        TextView messageView = (TextView) getCachedView(R.id.txt_message);
        messageView.setText(msg);
    }

    // Looks up a view of the fragment's content by id, caching the result
    public View getCachedView(int resId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        Integer key = resId;
        View view = (View) viewCache.get(key);
        // A null result from findViewById is stored too, but since get then returns null again the
        // search is simply repeated next time.
        if (view == null) {
            View parent = getView();
            if (parent == null) {
                // Before onCreateView or after onDestroyView there is no root view, so nothing is
                // cached and null is returned.
                return null;
            }
            view = parent.findViewById(resId);
            viewCache.put(key, view);
        }
        return view;
    }

    /**
     * Holds no members; the constructor ignores its marker argument.
     */
    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
        }
    }

    public static final Companion companion = new Companion(null);

    public static final Map<String, String> permissionTitles;

    public static final Map<String, String> permissionMessages;

    static {
        // mapOf builds read-only maps; the read and write storage permissions share the same
        // texts, as do the two calendar permissions.
        permissionTitles = MapsKt.mapOf(
                new Pair<String, String>(Manifest.permission.CAMERA, "相机权限使用说明"),
                new Pair<String, String>(Manifest.permission.READ_EXTERNAL_STORAGE, "存储权限使用说明"),
                new Pair<String, String>(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储权限使用说明"),
                new Pair<String, String>(Manifest.permission.READ_CALENDAR, "日历权限使用说明"),
                new Pair<String, String>(Manifest.permission.WRITE_CALENDAR, "日历权限使用说明"),
                new Pair<String, String>(Manifest.permission.ACCESS_FINE_LOCATION, "位置权限使用说明"),
                new Pair<String, String>(Manifest.permission.RECORD_AUDIO, "录音权限使用说明")
        );
        permissionMessages = MapsKt.mapOf(
                new Pair<String, String>(Manifest.permission.CAMERA, "用于拍摄照片、扫一扫等场景"),
                new Pair<String, String>(Manifest.permission.READ_EXTERNAL_STORAGE, "用于图片上传、下载保存等场景"),
                new Pair<String, String>(Manifest.permission.WRITE_EXTERNAL_STORAGE, "用于图片上传、下载保存等场景"),
                new Pair<String, String>(Manifest.permission.READ_CALENDAR, "用户同步日程信息到系统日历的场景"),
                new Pair<String, String>(Manifest.permission.WRITE_CALENDAR, "用户同步日程信息到系统日历的场景"),
                new Pair<String, String>(Manifest.permission.ACCESS_FINE_LOCATION, "用户定位附近学校等场景"),
                new Pair<String, String>(Manifest.permission.RECORD_AUDIO, "用户语音转换文本等场景")
        );
    }
}
