/*
 * Loads one page of receipt state for a notice, in one of two modes chosen by readedMode.
 * Receipted mode fetches the receipted users and count, saves the count to noticeRepository and
 * stamps readState. Unreceipted mode fetches the users who have not yet receipted, writes the
 * count and any changed send flag to the repository, updates readState and broadcasts the unread
 * count. Both modes send msg_id, an offset and a limit of 15 by GET and end in onReadStateLoaded.
 * updateTotalCountText shows the count for the active mode.
 */
package app.notice.listener;

import app.api.HttpTask;
import app.api.AsyncTaskExecutor;
import app.api.MsgReadStateCheckType;
import app.api.MsgReadStateExtType;
import app.api.ApiCallback;
import app.api.ServerApi;
import app.util.text.StringHelper;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.MsgReadState;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class ReceiptCountLoader extends NoticeReadPeopleFragment {
    public ReceiptCountLoader(boolean needRefresh) {
        super(needRefresh);
    }

    @Override
    public void loadReadState(boolean needRefresh) {
        // readedMode selects the endpoint, the response type and which readState counters are
        // updated.
        if (readedMode) {
            ServerApi api = ServerApi.getInstance();
            String msg_id = detailActivity.notice.getMsg_id();
            // Offset 0 on a fresh load, otherwise the number of rows already shown; with 30 rows
            // held the next page starts at 30.
            int offset = reloadFromStart ? 0 : dataList.size();
            ApiCallback callback = new ApiCallback() {
                @Override
                public void onResponse(HttpTask request) {
                    boolean result = false;
                    List<UserBean> loadedList = null;
                    DataObject dataObject = (DataObject) request.result;
                    MsgReadState state = null;
                    // On a failed response, result stays false and state stays null, and
                    // onReadStateLoaded is still called with them.
                    if (dataObject.isOk()) {
                        result = dataObject.isOk();
                        state = (MsgReadState) dataObject.getData();
                        int receipted_count = state.getReceipted_count();
                        loadedList = state.getReceipted_usrlist();
                        // In this mode a changed send flag is kept only in sendFlag; it is written
                        // to neither the repository nor readState.
                        if (sendFlag != state.getIsSendFlag()) {
                            sendFlag = state.getIsSendFlag();
                        }
                        readState.setReceipted_count(receipted_count);
                        readState.setUpdate_time(System.currentTimeMillis());
                        application.noticeRepository.updateReceiptCount(notice.getMsg_id(), receipted_count);
                    }
                    // The server's state object, not readState, is passed on, and it is null after
                    // a failure.
                    onReadStateLoaded(result, loadedList, state, needRefresh);
                }
            };
            HashMap map = StringHelper.mapOfOne("msg_id", msg_id);
            map.put("offset", "" + offset);
            map.put("limit", "15");
            Type type = new MsgReadStateExtType(api).getType();
            AsyncTaskExecutor.execute(new HttpTask(100026, "m=receipt&a=countMsgReceiptEdState", map, callback, type, HttpRequest.HttpMethod.GET));
        } else {
            ServerApi api = ServerApi.getInstance();
            String msg_id = detailActivity.notice.getMsg_id();
            int offset = reloadFromStart ? 0 : dataList.size();
            ApiCallback callback = new ApiCallback() {
                @Override
                public void onResponse(HttpTask request) {
                    boolean result = false;
                    List<UserBean> loadedList = null;
                    DataObject dataObject = (DataObject) request.result;
                    MsgReadState state = null;
                    if (dataObject.isOk()) {
                        result = dataObject.isOk();
                        state = (MsgReadState) dataObject.getData();
                        int unreceipt_count = state.getUnreceipt_count();
                        loadedList = state.getUnreceipt_usrlist();
                        // The repository write is skipped when the count matches the cached value;
                        // 4 against a cached 4 writes nothing.
                        if (unreceipt_count != readState.getUnreceipt_count()) {
                            application.noticeRepository.updateUnreceiptCount(notice.getMsg_id(), unreceipt_count);
                        }
                        if (sendFlag != state.getIsSendFlag()) {
                            sendFlag = state.getIsSendFlag();
                            application.noticeRepository.updateScheduleFlag(notice.getMsg_id(), sendFlag);
                        }
                        readState.setUnreceipt_count(unreceipt_count);
                        // readState takes sendFlag after the comparison above, so it holds the
                        // server value whether or not it changed.
                        readState.setIsSendFlag(sendFlag);
                        readState.setUpdate_time(System.currentTimeMillis());
                        broadcastUnreadCount(unreceipt_count, sendFlag);
                    }
                    onReadStateLoaded(result, loadedList, state, needRefresh);
                }
            };
            HashMap map = StringHelper.mapOfOne("msg_id", msg_id);
            map.put("offset", "" + offset);
            map.put("limit", "15");
            Type type = new MsgReadStateCheckType(api).getType();
            AsyncTaskExecutor.execute(new HttpTask(100025, "m=receipt&a=countMsgUnReceiptState", map, callback, type, HttpRequest.HttpMethod.GET));
        }
    }


    @Override
    public void updateTotalCountText() {
        // Before any successful load update_time is 0 and the placeholder shows; after that the
        // count for the active mode is clamped at 0, so an unreceipted count of -1 shows as 0.
        if (readState.getUpdate_time() > 0) {
            totalCountView.setText(context.getString(
                    R.string.total_count,
                    readedMode ?
                            Math.max(0, readState.getReceipted_count()) : Math.max(readState.getUnreceipt_count(), 0)));
        } else {
            totalCountView.setText("暂无数据");
        }
    }
}
