/*
 * Lets the user write a comment and star rating for the app passed as the "app_id" extra. The
 * commit button in the title bar rejects blank text or a missing network, then shows a blocking
 * dialog and sends a GET with the id, URL-encoded text and integer score. On success it shows a
 * points toast or a plain success toast, sets result 100 and finishes. On failure it shows the
 * server's message and stays open.
 */
package com.prirarix.whistle.module.appcenter.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import app.api.AsyncTaskExecutor;
import app.api.HttpTask;
import app.api.PointAddResultType;
import app.api.ApiCallback;
import app.api.ServerApi;
import app.center.ui.AppCommentFragment;
import app.center.ui.AppCommentTextWatcher;
import app.common.widget.CustomToast;
import app.common.widget.PointUpToast;
import app.swipeback.SwipeBackContext;
import app.util.text.StringHelper;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.IphoneTitleBarActivity;
import com.prirarix.whistle.common.entity.PointAddBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;

public class AppCommentActivity extends IphoneTitleBarActivity<Object, SwipeBackContext<Object>> {

    public static final int zero = 0;
    public EditText commentInput;
    public TextView wordsLimitView;
    public RatingBar ratingBar;
    public String appId;

    /**
     * 提交按钮
     */
    public TextView commitView;

    @Override
    public View createLeftView() {
        return generateTextLeftView(R.string.cancel);
    }

    @Override
    public View createRightView() {
        commitView = (TextView) generateTextRightView(R.string.commit);
        commitView.setEnabled(false);
        commitView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Text made only of whitespace counts as empty and is rejected.
                if (TextUtils.isEmpty(commentInput.getText().toString().trim())) {
                    CustomToast.showResource(AppCommentActivity.this, R.string.comment_et_null);
                    return;
                }
                if (!WhistleUtils.checkNetworkWithToastOnly(AppCommentActivity.this)) {
                    return;
                }

                final Dialog loadingDialog = WhistleUtils.createLoadingDialog(
                        AppCommentActivity.this,
                        getString(R.string.sending_comment), false,
                        null);
                ServerApi serverApi = ServerApi.getInstance();
                // The trimmed text is URL-encoded before it goes into the request parameters.
                String comment = URLEncoder.encode(commentInput.getText().toString().trim());
                // The rating is truncated, so 3.5 stars sends 3. The listener below keeps the bar
                // at 1 or more.
                int score = (int) ratingBar.getRating();
                ApiCallback callback = new ApiCallback() {

                    @Override
                    public void onResponse(HttpTask task) {
                        loadingDialog.dismiss();
						DataObject result = (DataObject) task.result;
						if (result.isOk()) {
                            PointAddBean bean = (PointAddBean) result.getData();
                            // A missing bean, or add_score -1, means no points were awarded, so a
                            // plain success toast is shown.
                            if (bean != null && bean.getAdd_score() != -1) {
                                String s = getString(
                                        R.string.point_add_add_comment_everyday,
                                        bean.getAdd_score());
                                int time = PointUpToast.duration;
                                CustomToast.prepare(s, time).show();
                            } else {
                                showToast(R.string.comment_succeed);
                            }
                            Intent data = new Intent(
                                    AppCommentActivity.this, AppCommentFragment.class);
                            // Returns result code 100 with an intent aimed at AppCommentFragment,
                            // then closes the screen.
                            setResult(100, data);
                            finish();
                        } else {
                            // On failure the dialog is already dismissed and the typed comment
                            // stays in place.
                            CustomToast.prepare(result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                HashMap params = StringHelper.twoEntryMap("app_id", appId, "comment", comment);
                params.put("score", "" + score);
                Type type = new PointAddResultType(serverApi).getType();
                // Request id 400008 to "m=comment&a=add" as a GET; PointAddResultType supplies the
                // type used to parse the response.
                AsyncTaskExecutor.execute(new HttpTask(400008, "m=comment&a=add", params, callback, type, HttpRequest.HttpMethod.GET));
            }
        });
        return commitView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_layout);
        commentInput = (EditText) $(R.id.comment_content_et);
        ratingBar = (RatingBar) $(R.id.comment_ratingBar);
        wordsLimitView = (TextView) $(R.id.comment_words_limit);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                // Keeps at least one star: 0 or 0.5 is reset to 1.
                if (rating < 1.0f) {
                    ratingBar.setRating(1.0f);
                }
            }
        });

        setIphoneTitle(R.string.title_app_comment);
        Intent it = getIntent();
        appId = it.getStringExtra("app_id");
        //默认0个字
        wordsLimitView.setText("0/140");
        commentInput.addTextChangedListener(new AppCommentTextWatcher(this));
        commentInput.clearFocus();
    }

    @Override
    public int getAnimType() {
        return 1;
    }
}
