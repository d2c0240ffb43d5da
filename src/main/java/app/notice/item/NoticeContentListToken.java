/*
 * Gson type token used to parse link notice content JSON into a DlutNoticeContentBean list.
 */
package app.notice.item;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.module.dlut_notice.bean.DlutNoticeContentBean;

import java.util.List;

public class NoticeContentListToken extends TypeToken<List<DlutNoticeContentBean>> { }
