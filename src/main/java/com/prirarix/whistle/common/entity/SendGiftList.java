/*
 * Holds the list of sent gifts under send_list, reusing the received-gift bean from
 * ReceiveGiftList as the element type.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;
import java.util.List;

public class SendGiftList implements Serializable {

    private List<ReceiveGiftList.ReceiveGiftBean> send_list;

    public List<ReceiveGiftList.ReceiveGiftBean> getSend_list() {
        return send_list;
    }

    public void setSend_list(List<ReceiveGiftList.ReceiveGiftBean> send_list) {
        this.send_list = send_list;
    }
}
