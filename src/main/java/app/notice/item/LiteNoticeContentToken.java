/*
 * Gson type token used to parse lite notice content JSON into a DlutNoticeContentBean list.
 */
package app.notice.item;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.module.dlut_notice.bean.DlutNoticeContentBean;

import java.util.List;

public class LiteNoticeContentToken extends TypeToken<List<DlutNoticeContentBean>> { }
