/*
 * Submits the chosen receipt option and info for a notice with state "2", debounced by the given
 * interval. The info is URL-encoded for the request. On an OK reply, a non-empty data list means
 * the server already holds a receipt: its option and decoded info rebuild and restore the choice,
 * a toast warns against repeating, and that receipt is saved locally. An empty list means this
 * submission was accepted, so the options are disabled and the local choice is saved. In both
 * cases the confirm button is disabled and reads "已提交".
 */
package app.notice.listener;

import android.view.View;

import app.api.ApiCallback;
import app.api.HttpTask;
import app.api.ServerApi;
import app.appcenter.listener.DebouncedClickListener;
import app.common.widget.CustomToast;
import app.storage.MiscUtilsKt;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.ReceiptBean;
import com.prirarix.whistle.common.entity.ReceiptOptBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

/** 回执提交 */
public class ReceiptSubmitClickListener extends DebouncedClickListener {

    private final NoticeDetailActivity activity;
    private final UserBean user;
    private final ReceiptOptBean receiptOpt;

    public ReceiptSubmitClickListener(
        NoticeDetailActivity activity, int interval, UserBean user, ReceiptOptBean receiptOpt) {
        super(interval);
        this.activity = activity;
        this.user = user;
        this.receiptOpt = receiptOpt;
    }

    @Override
    public void onClickAction(View view) {
        // The text is trimmed before encoding, and the one-argument URLEncoder.encode uses the
        // platform default charset.
        final String encodedInfo = URLEncoder.encode(activity.receiptInfo.trim());
        ServerApi.getInstance().setMsgReceiptState(user.getUser_id(),
                activity.noticeBean.getMsg_id(), "2", activity.receiptOpion,
                encodedInfo, new ApiCallback() {
                    @Override
                    public void onResponse(HttpTask task) {
                        // The base ApiCallback handling runs before this response is examined.
                        super.onResponse(task);
                        if (!WhistleUtils.isNetworkAvailable(activity.context)) {
                            CustomToast.showResource(activity.context, R.string.network_Unavailable);
                        }
                        DataObject dataObject = (DataObject) task.result;
                        if (dataObject.isOk()) {
                            int selectedCount = 0;
                            // 已提交
                            if (!MiscUtilsKt.isListEmpty((List) dataObject.getData())) {
                                // 解析数据
                                List<ReceiptBean> receipts = (List<ReceiptBean>) dataObject.getData();
                                ReceiptBean receiptBean = receipts.get(0);
                                String option = receiptBean.getReceipt_opt();
                                String extra = URLDecoder.decode(receiptBean.getReceipt_opt_info());
                                try {
                                    // selectedCount stays 0 when the option is not an integer. For
                                    // example, "2" gives 2, while "" leaves it at 0.
                                    selectedCount = Integer.parseInt(option);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // 填充回执选项并标记已选中项
                                activity.fillReceiptOptions(activity.receiptOptions, receiptOpt.wInfoOpened());
                                // The options are rebuilt first so that the stored choice has
                                // views to restore into.
                                activity.restoreReceiptChoice(selectedCount, extra, receiptOpt.wInfoOpened());
                                activity.showToast("已提交,请勿重复操作");
                                // 持久化
                                activity.application.noticeRepository.setReceiptOption(
                                        activity.noticeBean.getMsg_id(), option, null, extra);
                            } else {
                                // Every child of rgOptions is disabled, including the info inputs
                                // when present. The info saved afterwards is the decoded form of
                                // the encoded text, which is the trimmed input.
                                for(int i = 0; i < activity.rgOptions.getChildCount(); i++) {
                                    activity.rgOptions.getChildAt(i).setEnabled(false);
                                }
                                // 保存状态
                                activity.application.noticeRepository.setReceiptOption(
                                        activity.noticeBean.getMsg_id(), activity.receiptOpion,
                                        null, URLDecoder.decode(encodedInfo));
                            }

                            activity.receiptConfirmBtn.setEnabled(false);
                            activity.receiptConfirmBtn.setText("已提交");
                        }
                    }
                });
    }
}
