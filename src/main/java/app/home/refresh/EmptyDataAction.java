/*
 * Rx subscriber action that casts each emitted value to a DataObject and then ignores it, ending a
 * chain with no other effect.
 */
package app.home.refresh;

import com.prirarix.whistle.common.http.DataObject;

import rx.functions.Action1;

public final class EmptyDataAction implements Action1 {

    @Override
    public void call(Object o) {
        DataObject respond = (DataObject) o;
    }
}
