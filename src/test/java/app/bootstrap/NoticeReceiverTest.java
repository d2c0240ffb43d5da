/*
 * Feeds NoticeReceiver a response whose message list is empty and counts how often the wrapped
 * callback's onResponse runs. Exactly one call shows that an empty list neither stops the response
 * from being passed on nor passes it on twice.
 */
package app.bootstrap;

import static org.junit.Assert.assertEquals;

import com.prirarix.whistle.common.entity.GetMessageInfoResult;
import com.prirarix.whistle.common.http.DataObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.api.ApiCallback;
import app.api.HttpTask;

/** The message-fetch response handler that stores the fetched notices and passes the response on. */
@RunWith(RobolectricTestRunner.class)
public class NoticeReceiverTest {

    @Test
    public void aResponseWithNoMessagesStillReachesTheNextHandlerOnce() {
        // A one-element array, because the anonymous class can only capture effectively final
        // locals but still has to change the count.
        int[] calls = {0};
        ApiCallback next = new ApiCallback() {
            @Override
            public void onResponse(HttpTask task) {
                calls[0]++;
            }
        };
        GetMessageInfoResult result = new GetMessageInfoResult();
        result.setMsg_info(new ArrayList<>());
        DataObject<GetMessageInfoResult> data = new DataObject<>();
        data.setData(result);
        HttpTask<DataObject<GetMessageInfoResult>> task = new HttpTask<>();
        task.result = data;
        // The first argument is null, so the test passes only if an empty list never touches it.
        new NoticeReceiver(null, next).onResponse(task);
        assertEquals(1, calls[0]);
    }
}
