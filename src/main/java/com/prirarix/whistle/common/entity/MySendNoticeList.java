package com.prirarix.whistle.common.entity;

import java.util.List;

/**
 * One page of the notices the user has sent.
 */
public class MySendNoticeList {

    private List<MySendNoticeBean> msg_info;

    public List<MySendNoticeBean> getMsg_info() {
        return msg_info;
    }
}
