/*
 * Rx flatMap step that copies disclaimer fields from a response into the disclaimer bean of the
 * application-wide cloud config, then returns an Observable built on SchoolPicObservable as the
 * next stage.
 */
package app.home.refresh;

import app.api.SchoolPicObservable;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.CloudConfig;
import com.prirarix.whistle.common.http.DataObject;

import rx.Observable;
import rx.functions.Func1;

public final class DisclaimerUpdateFunc implements Func1 {

    @Override
    public Object call(Object o) {
        DataObject respond = (DataObject) o;
        CloudConfig.DisclaimerBean disclaimerBean =
            WhistleApplication.instance.cloudConfig.getDisclaimer();
        // Nothing is copied when either the cached bean or the response is null, but the next
        // stage still follows.
        if (disclaimerBean != null && respond != null) {
            // The response bean carries the two flags itself, while the text fields come from its
            // nested disclaimer.
            CloudConfig.DisclaimerBean bean = (CloudConfig.DisclaimerBean) respond.getData();
            if (bean != null) {
                disclaimerBean.needShowPrivacy = bean.needShowPrivacy;
                disclaimerBean.isUpdate = bean.isUpdate;
                CloudConfig.DisclaimerBean data = bean.disclaimer;
                // Without a nested disclaimer only the flags change, and the old title, content,
                // update time and id stay as they were.
                if (data != null) {
                    disclaimerBean.title = data.title;
                    disclaimerBean.content = data.content;
                    disclaimerBean.updateTime = data.updateTime;
                    disclaimerBean.id = data.id;
                }
            }
        }
        return Observable.create(new SchoolPicObservable());
    }
}
