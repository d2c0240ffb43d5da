/*
 * Runs the feedback permission flow for one action (album, camera or audio_record) before the
 * system request is made. A preference flag per action records that the user has already confirmed
 * the explanation dialog. If that flag is set and the first permission is still denied, a dialog
 * offers to open the app settings instead. Otherwise a dialog explains the permission's purpose,
 * and its confirm and cancel buttons pass control to PermissionGrantListener and
 * PermissionCancelListener. A context that is not an Activity gets no dialog.
 */
package app.feedback.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import crashdefend.config.MediaPlayerPlugin;
import crashdefend.config.PermissionRequester;

import app.prefs.AppPrefs;
import app.util.text.StringHelper;

import com.prirarix.whistle.common.utils.WhistleUtils;

import kotlin.jvm.internal.Intrinsics;

public final class FeedbackPermissionRequester implements PermissionRequester {
    public static final FeedbackPermissionRequester INSTANCE = new FeedbackPermissionRequester();

    @Override
    public final void requestPermission(Context context, String action, String[] permissions, MediaPlayerPlugin callback) {
        // Same key that PermissionGrantListener sets to true on confirm, so both places must build
        // it the same way.
        String prefKey = StringHelper.concatToString("feedback_perm_", action);
        AppPrefs.Companion companion = AppPrefs.companion;
        Intrinsics.checkNotNullParameter(context, "context");
        AppPrefs prefs = companion.getInstance(context);
        boolean openSettings = false;
        boolean askedBefore = prefs.getBoolean(prefKey, false);
        // A non-activity context skips everything, so the callback is not called in that case.
        if (context instanceof Activity) {
            // Asked before and still denied: send the user to the app settings instead
            if (ContextCompat.checkSelfPermission(context, permissions[0]) == PackageManager.PERMISSION_DENIED && askedBefore) {
                openSettings = true;
            }
            // Stays empty for unknown actions, so the message then starts directly with the
            // purpose label.
            String permissionName = "";
            String settingsMessage;
            if (action != null) {
                // Each hash comparison is followed by equals, so only the exact action strings
                // select a message; any other action gets an empty settings message.
                int hashCode = action.hashCode();
                if (hashCode != -1477447462) {
                    if (hashCode != -1367751899) {
                        if (hashCode == 92896879 && action.equals("album")) {
                            settingsMessage = "感谢反馈，如果需要上传截图反馈，需要授予应用存储权限，禁止该权限将无法上传图片，但不影响功能的正常使用，是否需要开启「存储」权限？";
                        } else {
                            settingsMessage = "";
                        }
                    } else if (action.equals("camera")) {
                        settingsMessage = "感谢反馈，如果需要拍照上传，需要授予应用相机权限，禁止该权限将无法使用相机拍照，但不影响功能的正常使用，是否需要开启「相机」权限？";
                    } else {
                        settingsMessage = "";
                    }
                } else if (action.equals("audio_record")) {
                    settingsMessage = "感谢反馈，如需使用录音反馈功能，需要授予应用录音权限，禁止该权限将无法录音，但不影响功能的正常使用，是否需要开启「录音」权限？";
                } else {
                    settingsMessage = "";
                }
            } else {
                settingsMessage = "";
            }
            // Only the confirm button gets a listener here; the callback is not passed to this
            // dialog.
            if (openSettings) {
                WhistleUtils.createCenterDialogWithoutTips(context, "温馨提示", settingsMessage, "去开启",
                        "暂不开启", true, new AppSettingsClickListener(context), null, 0);
            } else {
                // The null checks happen only on this path; on the settings path a null action
                // falls through to the empty message.
                Intrinsics.checkNotNullParameter(action, "action");
                Intrinsics.checkNotNullParameter(callback, "callback");
                String grantedKey = "feedback_perm_" + action;
                int hashCode = action.hashCode();
                String purpose;
                if (hashCode != -1477447462) {
                    if (hashCode != -1367751899) {
                        if (hashCode == 92896879 && action.equals("album")) {
                            purpose = "选择问题照片进行反馈";
                            permissionName = "相册";
                        } else {
                            // Unknown actions get a generic purpose and no permission name.
                            purpose = "功能使用必要权限";
                        }
                    } else if (action.equals("camera")) {
                        purpose = "拍照问题进行反馈";
                        permissionName = "相机";
                    } else {
                        purpose = "功能使用必要权限";
                    }
                } else if (action.equals("audio_record")) {
                    purpose = "录制语音描述进行反馈";
                    permissionName = "录音";
                } else {
                    purpose = "功能使用必要权限";
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("即将进行敏感权限授权");
                StringBuilder sb = new StringBuilder();
                sb.append(permissionName);
                sb.append("权限作用：");
                sb.append(purpose);
                builder.setMessage(sb.toString());
                // Confirm stores the flag and starts the system request; cancel reports -1 to the
                // result listener.
                builder.setPositiveButton("确定", new PermissionGrantListener(context, grantedKey, callback));
                builder.setNegativeButton("取消", new PermissionCancelListener(callback));
                builder.show();
            }
        }
    }
}
