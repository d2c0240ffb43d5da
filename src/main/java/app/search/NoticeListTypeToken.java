/*
 * Gson type token that captures List<DlutNoticeContentBean> for deserializing; the constructor
 * argument is ignored.
 */
package app.search;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.module.dlut_notice.bean.DlutNoticeContentBean;

import java.util.List;

public class NoticeListTypeToken extends TypeToken<List<DlutNoticeContentBean>> {
    public NoticeListTypeToken(SearchActivityBinder searchActivityBinder) {}
}
