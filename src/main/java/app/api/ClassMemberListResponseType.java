/*
 * Gson type token that captures DataObject<ClassMemberListBean>, so a class member list response
 * can be parsed despite generic erasure.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.ClassMemberListBean;
import com.prirarix.whistle.common.http.DataObject;

public class ClassMemberListResponseType extends TypeToken<DataObject<ClassMemberListBean>> {
    public ClassMemberListResponseType(ServerApi api) {
    }
}
