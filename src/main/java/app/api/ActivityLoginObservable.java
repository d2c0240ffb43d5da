/*
 * Turns an app update check into an RxJava source: each subscription runs UpdateUtils.checkUpdate
 * on the held activity, and the callback pushes the result to that subscriber.
 */
package app.api;

import android.app.Activity;

import com.prirarix.whistle.common.http.DataObject;

import app.util.UpdateUtils;

import rx.Observable;
import rx.Subscriber;

public final class ActivityLoginObservable implements Observable.OnSubscribe<DataObject> {

    public final Activity activity;

    public ActivityLoginObservable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Subscriber<? super DataObject> subscriber) {
        UpdateUtils.checkUpdate(activity, new ActivityResultCallback(this, subscriber));
    }
}
