/*
 * Base activity that requests runtime permissions and reports the outcome through a
 * PermissionCallback. requestPermission calls back at once when every permission is held.
 * Otherwise it saves the callback and the rationale state, shows a prompt dialog for the first
 * permission, and asks the system. onRequestPermissionsResult dismisses that prompt, then calls
 * onGranted, onDenied, or a permanent-denial path that shows an app-settings dialog unless the
 * callback handles it. Only one pending callback is kept, so a second request replaces the first.
 */
package com.prirarix.whistleui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.SimpleArrayMap;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import app.permission.prompt.PermissionPromptDialog;
import app.ui.AppSettingsClickListener;
import app.ui.CenterDialog;
import app.ui.PermissionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PermissionActivity extends AppCompatActivity {
  private PermissionCallback mHandler;

  private boolean permPermanentlyDenied = false;
  private DialogFragment permDialog = null;

  public void requestPermission(String[] perms, PermissionCallback cb) {
    if (PermissionUtils.hasPermissions(this, perms)) {
      cb.onGranted();
    } else {
      // Recorded before the request so the result handler can compare it with the state after the
      // user answers.
      permPermanentlyDenied = PermissionUtils.shouldShowRationale(this, perms);
      mHandler = cb;
      showPermToast(perms);
      // The request code is not checked when results arrive.
      ActivityCompat.requestPermissions(this, perms, 100);
    }
  }

  private void showPermToast(String[] perms) {
    if (perms != null && perms.length > 0) {
      FragmentManager fragmentManager = getSupportFragmentManager();
      Lifecycle.State state = getLifecycle().getCurrentState();
      String perm = perms[0];
      Map<String, String> promptTexts = PermissionPromptDialog.permissionTitles;
      PermissionPromptDialog dialog = null;
      // The prompt is shown only when PermissionPromptDialog.permissionTitles has non-empty text
      // for the first permission; otherwise permDialog becomes null.
      if (perm != null && !"".equals(perm) && !TextUtils.isEmpty(promptTexts.get(perm))) {
        dialog = new PermissionPromptDialog();
        Bundle bundle = new Bundle();
        bundle.putString("perm", perm);
        dialog.setArguments(bundle);
        dialog.setCancelable(true);
        // 非前台时通过事务添加，前台时直接显示
        if (state != Lifecycle.State.RESUMED) {
          FragmentTransaction transaction = fragmentManager.beginTransaction();
          transaction.add(dialog, "perm_prompt_dialog");
          transaction.commit();
        } else {
          dialog.show(fragmentManager, "perm_prompt_dialog");
        }
      }
      permDialog = dialog;
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    if (permDialog != null) {
      permDialog.dismiss();
    }//end if
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (mHandler == null) {
      return;
    }
    SimpleArrayMap<String, Integer> permissionMinSdks = PermissionUtils.permissionMinSdks;

    // An empty result array, as when the request is interrupted, counts as not granted.
    boolean allGrant = grantResults.length != 0;
    for (int r : grantResults) {
      if (r != PackageManager.PERMISSION_GRANTED) {
        allGrant = false;
        break;
      }
    }
    if (allGrant) {
      mHandler.onGranted();
    } else {
      List<String> ds = new ArrayList<String>();

      // Keeps only the permissions still missing after the answer.
      for (String p : permissions) {
        boolean result = PermissionUtils.hasPermissions(PermissionActivity.this, p);
        if (!result) {
          ds.add(p);
        }
      }

      boolean permanentlyDenied = PermissionUtils.shouldShowRationale(this, permissions);
      // This path needs PermissionUtils.shouldShowRationale to be true both before the request and
      // now.
      if (permanentlyDenied && permPermanentlyDenied) {
        if (!mHandler.handlePermanentDenied(ds)) {
          String permissionTips = "";
          // Joins labels with 、 between items and 和 before the last. Example: A, B, C give
          // "A、B和C"; A, B give "A和B"; a single A gives "A".
          for (int i = 0; i < ds.size(); i++) {
            String permString = ds.get(i);
            String permTips = PermissionUtils.permissionLabels.get(permString);
            if (i == 0) {
              permissionTips = permTips;
            }

            if (ds.size() > 1 && i == ds.size() - 1) {
              permissionTips = permissionTips + "和" + permTips;
            }

            if (i != 0 && i != ds.size() - 1) {
              permissionTips = permissionTips + "、" + permTips;
            }

          }

          String tips = getString(R.string.tips);
          String msg = getString(R.string.permission_msg, permissionTips);
          String cancel = getString(R.string.cancel);
          String go_to_set = getString(R.string.go_to_set);
          // Its confirm button uses an AppSettingsClickListener bound to this activity.
          CenterDialog permissionDialog = new CenterDialog(PermissionActivity.this, tips, null,
                  msg, cancel, go_to_set, false, null, new AppSettingsClickListener(PermissionActivity.this));
          permissionDialog.show();
        }//end if
      } else {
        mHandler.onDenied(this, ds);
      }
    }
  }

  public abstract static class PermissionCallback {
    public abstract void onGranted();

    public void onDenied(Context ctx, List<String> perms) {
    }

    /**
     * Returning true stops the settings dialog from being shown.
     */
    public boolean handlePermanentDenied(List<String> perms) {
      return false;
    }
  }
}
