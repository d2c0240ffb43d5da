/*
 * RxJava source that, on each subscription, asks the server for the current user's school
 * pictures. For a signed-in user it sends a GET for "m=orginfo&a=getSchoolPic" with aid set to the
 * user id, runs it on AsyncTaskExecutor, and lets SchoolPicCallback deliver the parsed result.
 */
package app.api;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.SchoolPicBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;

import java.lang.reflect.Type;
import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;

public final class SchoolPicObservable implements Observable.OnSubscribe<DataObject<SchoolPicBean>> {

    @Override
    public void call(Subscriber<? super DataObject<SchoolPicBean>> subscriber) {

        // For the default user no request is made, and the subscriber gets no event at all, not
        // even onCompleted.
        if (WhistleApplication.instance.getCurrentUser() != UserBean.getDefaultUser()) {
            String user_id = WhistleApplication.instance.getCurrentUser().getUser_id();
            SchoolPicCallback responseCallback = new SchoolPicCallback(this, subscriber);
            ServerApi serverApi = ServerApi.getInstance();
            HashMap<String, String> params = new HashMap<>();
            params.put("aid", user_id);
            // The type from SchoolPicResultType goes with the task as the target type for parsing
            // the reply.
            Type type = new SchoolPicResultType(serverApi).getType();
            AsyncTaskExecutor.execute(new HttpTask(100020, "m=orginfo&a=getSchoolPic", params, responseCallback, type, HttpRequest.HttpMethod.GET));
        }

    }
}
