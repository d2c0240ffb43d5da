/*
 * Loads, one page at a time, the users who have taken no receipt action on a notice, as a
 * NoticeReadPeopleFragment subclass. loadReadState sends a GET with msg_id, an offset and a limit
 * of 15. The callback writes the unreceipted count and any changed send flag to noticeRepository,
 * copies the counts into readState and broadcasts the unread count. It then passes the outcome to
 * onReadStateLoaded. updateTotalCountText formats readState into the count header.
 */
package app.notice.listener;

import app.api.HttpTask;
import app.api.AsyncTaskExecutor;
import app.api.ApiCallback;
import app.api.ServerApi;
import app.api.UnReceiptOptInfoListType;
import app.util.text.StringHelper;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.UnReceiptOptInfoList;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class NoOptUserListLoader extends NoticeReadPeopleFragment {
    public static final int INITIAL_OFFSET = 0;

    public NoOptUserListLoader() {
        super(false);
    }

    @Override
    public void loadReadState(boolean needRefresh) {
        ServerApi api = ServerApi.getInstance();
        String msg_id = detailActivity.notice.getMsg_id();
        // A fresh load starts at offset 0; otherwise the offset is the number of rows already
        // held, so with 15 loaded the next page asks for offset 15.
        int offset = reloadFromStart ? INITIAL_OFFSET : dataList.size();
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(HttpTask request) {
                boolean result = false;
                List<UserBean> loadedList = null;
                DataObject dataObject = (DataObject) request.result;
                UnReceiptOptInfoList mUnReceiptOptInfoList = null;
                // On failure, result stays false and loadedList stays null, and onReadStateLoaded
                // is still called with those values.
                if (dataObject.isOk()) {
                    result = dataObject.isOk();
                    mUnReceiptOptInfoList = (UnReceiptOptInfoList) dataObject.getData();
                    int unReceiptCount = mUnReceiptOptInfoList.getCount();
                    loadedList = mUnReceiptOptInfoList.getOpt_user_list();
                    application.noticeRepository.updateUnreceiptCount(notice.getMsg_id(), unReceiptCount);

                    // The repository write happens only when the server's send flag differs from
                    // the local one.
                    if (sendFlag != mUnReceiptOptInfoList.getIsSendFlag()) {
                        sendFlag = mUnReceiptOptInfoList.getIsSendFlag();
                        application.noticeRepository.updateScheduleFlag(notice.getMsg_id(), sendFlag);
                    }
                    readState.setUnreceipt_count(unReceiptCount);
                    readState.setCount(mUnReceiptOptInfoList.getAll_count());
                    readState.setDelete_flag(mUnReceiptOptInfoList.getDelete_flag());
                    readState.setIsSendFlag(mUnReceiptOptInfoList.getIsSendFlag());
                    // Stamping update_time with the current time makes it positive, which
                    // updateTotalCountText takes to mean data is present.
                    readState.setUpdate_time(System.currentTimeMillis());
                    broadcastUnreadCount(unReceiptCount, sendFlag);
                }

                onReadStateLoaded(result, loadedList, readState, needRefresh);
            }
        };
        HashMap map = StringHelper.mapOfOne("msg_id", msg_id);
        map.put("offset", "" + offset);
        map.put("limit", "15");
        Type type = new UnReceiptOptInfoListType(api).getType();
        AsyncTaskExecutor.execute(new HttpTask(100028, "m=receipt&a=getReceiptNoOptInfoForApp", map, callback, type, HttpRequest.HttpMethod.GET));
    }

    @Override
    public int getEmptyTextResId() {
        return R.string.all_receivers_has_receipted;
    }


    @Override
    public void updateTotalCountText() {
        // update_time stays 0 until a load succeeds, so until then the placeholder shows; the
        // total is clamped at 0, so a count of -1 shows as 0.
        if (readState.getUpdate_time() > 0) {
            totalCountView.setText(context.getString(
                    R.string.unreceipt_count_with_total,
                    readState.getUnreceipt_count(), Math.max(readState.getCount(), 0)));
        } else {
            totalCountView.setText("暂无数据");
        }
    }
}
