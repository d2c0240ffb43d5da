/*
 * Gson type token for DataObject<MsgReadState>; subclassing keeps the generic argument available
 * at runtime.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.MsgReadState;
import com.prirarix.whistle.common.http.DataObject;

public class MsgReadStateCheckType extends TypeToken<DataObject<MsgReadState>> {
    public MsgReadStateCheckType(ServerApi api) {
    }
}
