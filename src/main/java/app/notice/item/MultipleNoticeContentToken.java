/*
 * Gson type token used to parse multi-article notice content JSON into a DlutNoticeContentBean
 * list.
 */
package app.notice.item;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.module.dlut_notice.bean.DlutNoticeContentBean;

import java.util.List;

public class MultipleNoticeContentToken extends TypeToken<List<DlutNoticeContentBean>> { }
