/*
 * Handles the notice-detail response for NoticeDetailActivity after dismissing its loading view:
 * it reports a failure, handles one specific error status, or merges the returned notice into
 * local storage. On success the first returned notice is URL-decoded and keeps the collected flag
 * of the notice already on screen. It is then written through NoticeRepository, and its receipt or
 * mark flags are compared with the previous notice so the stored row is upgraded only when that
 * type is new. Finally the activity's noticeBean is replaced and refreshNoticeDetail redraws it.
 */
package app.notice.listener;

import android.content.ContentValues;
import android.view.View;

import app.api.ApiCallback;
import app.api.HttpTask;
import app.data.store.NoticeRepository;

import com.prirarix.whistle.common.entity.GetMessageInfoResult;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;

import java.net.URLDecoder;
import java.util.List;

public class NoticeDetailCallback extends ApiCallback {
    public final NoticeDetailActivity activity;

    public NoticeDetailCallback(NoticeDetailActivity noticeDetailActivity) {
        this.activity = noticeDetailActivity;
    }

    @Override
    public void onResponse(HttpTask httpTask) {
        this.activity.dismissLoadingView();
        // A null result or a DataObject whose isOk is false takes the error path; the result is
        // cast to DataObject without a type check.
        if (httpTask.result == null || !((DataObject) httpTask.result).isOk()) {
            // Any error except status 60025 shows the title bar, a toast and loading state 4;
            // status 60025 instead resets the shown notice's receipt state and redraws it.
            if (httpTask.result == null || ((DataObject) httpTask.result).getStatus() != 60025) {
                this.activity.getIphoneTitleView().setVisibility(View.VISIBLE);
                this.activity.showToast("消息详情获取失败");
                this.activity.setLoadingViewState(4);
            } else {
                // The reset runs only when a notice is shown and its is_receipt equals -1; a null
                // noticeBean skips it.
                if (!(this.activity.noticeBean == null || this.activity.noticeBean.getIs_receipt() != -1)) {
                    this.activity.application.noticeRepository.resetReceiptState(this.activity.noticeBean.getMsg_id());
                }
                this.activity.refreshNoticeDetail();
            }
        } else {
            // The data is cast to GetMessageInfoResult, and only the first notice of msg_info is
            // used.
            List<NoticeBean> msg_info = ((GetMessageInfoResult) ((DataObject) httpTask.result).getData()).getMsg_info();
            // A null or empty msg_info list changes nothing beyond the loading view already
            // dismissed.
            if (msg_info != null && msg_info.size() > 0) {
                NoticeBean noticeBean = msg_info.get(0);
                String msg_content = noticeBean.getMsg_content();
                String receipt_opt_json = noticeBean.getReceipt_opt_json();
                // Content and receipt options are URL-decoded before storing, so for example
                // "a%20b" becomes "a b".
                msg_content = URLDecoder.decode(msg_content);
                receipt_opt_json = URLDecoder.decode(receipt_opt_json);
                noticeBean.setMsg_content(msg_content);
                noticeBean.setReceipt_opt_json(receipt_opt_json);
                // The collected flag is taken from the notice already shown, so this line needs
                // activity.noticeBean to be non-null.
                noticeBean.setIs_collected(this.activity.noticeBean.isCollected());
                if (noticeBean.isReceipted()) {
                    // receipt_opt_info is decoded in its own try, so a bad value leaves it encoded
                    // without stopping the rest of the update.
                    try {
                        noticeBean.setReceipt_opt_info(URLDecoder.decode(noticeBean.getReceipt_opt_info()));
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }
                noticeBean.setTitle(URLDecoder.decode(noticeBean.getTitle()));
                // Decoded content is stored before the receipt-type checks below.
                this.activity.application.noticeRepository.updateMsgContent(noticeBean);
                // Receipt handling comes first; a notice that is both a receipt and a mark notice
                // gets only the receipt branch.
                if (noticeBean.isReceipt()) {
                    // If the shown notice was not yet a receipt notice, its row is set to
                    // is_receipt 2 and receipt_state 0, with the options JSON added only when
                    // present.
                    if (!this.activity.noticeBean.isReceipt()) {
                        NoticeRepository noticeRepository = this.activity.application.noticeRepository;
                        String msg_id = noticeBean.getMsg_id();
                        receipt_opt_json = noticeBean.getReceipt_opt_json();
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("is_receipt", Integer.valueOf(2));
                        contentValues.put("receipt_state", Integer.valueOf(0));
                        if (receipt_opt_json != null) {
                            contentValues.put("receipt_opt", receipt_opt_json);
                        }
                        noticeRepository.messageDb.updateNotice(msg_id, contentValues);
                    }
                    // When the notice is already answered, the chosen option, options JSON and
                    // option info are saved.
                    if (noticeBean.isReceipted()) {
                        this.activity.application.noticeRepository.setReceiptOption(noticeBean.getMsg_id(), noticeBean.getReceipt_opt(), noticeBean.getReceipt_opt_json(), noticeBean.getReceipt_opt_info());
                    }
                } else if (noticeBean.isMark()) {
                    // Likewise, a notice newly turned into a mark notice gets is_receipt 1 and
                    // receipt_state 0.
                    if (!this.activity.noticeBean.isMark()) {
                        NoticeRepository noticeRepository = this.activity.application.noticeRepository;
                        String msg_id = noticeBean.getMsg_id();
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("is_receipt", Integer.valueOf(1));
                        contentValues.put("receipt_state", Integer.valueOf(0));
                        noticeRepository.messageDb.updateNotice(msg_id, contentValues);
                    }
                    // An already marked notice is recorded as receipted.
                    if (noticeBean.isMarked()) {
                        this.activity.application.noticeRepository.markReceipted(noticeBean.getMsg_id());
                    }
                }
                // This check runs apart from the branches above: any notice whose is_receipt is 0
                // has its receipt state reset.
                if (noticeBean.getIs_receipt() == 0) {
                    this.activity.application.noticeRepository.resetReceiptState(noticeBean.getMsg_id());
                }
                // The replacement comes after the comparisons, which read the previous notice's
                // isReceipt and isMark.
                this.activity.noticeBean = noticeBean;
                this.activity.refreshNoticeDetail();
            }
        }
    }
}
