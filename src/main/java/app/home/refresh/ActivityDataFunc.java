/*
 * Rx flatMap step: casts the incoming value to a DataObject, passes it with the held activity to
 * UpdateUtils.handleUpdateResponse, then returns a new Observable built on DisclaimerOnSubscribe
 * as the next stage.
 */
package app.home.refresh;

import android.app.Activity;

import app.api.DisclaimerOnSubscribe;
import app.util.UpdateUtils;

import com.prirarix.whistle.common.http.DataObject;

import rx.Observable;
import rx.functions.Func1;

public final class ActivityDataFunc implements Func1 {

    public final Activity activity;

    public ActivityDataFunc(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Object call(Object o) {
        DataObject respond = (DataObject) o;
        UpdateUtils.handleUpdateResponse(activity, respond);
        // The next stage is returned whatever the handler did with the response, so the chain
        // always goes on.
        return Observable.create(new DisclaimerOnSubscribe());
    }
}
