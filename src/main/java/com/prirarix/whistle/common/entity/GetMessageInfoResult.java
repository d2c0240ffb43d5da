/*
 * Wraps a list of NoticeBean entries under msg_info; the list stays null until setMsg_info is
 * called.
 */
package com.prirarix.whistle.common.entity;

import java.util.List;

public class GetMessageInfoResult {
    private List<NoticeBean> msg_info;

    public List<NoticeBean> getMsg_info() {
        return this.msg_info;
    }

    public void setMsg_info(List<NoticeBean> list) {
        this.msg_info = list;
    }
}
