/*
 * Wraps a single received-gift entry under the recv_gift key, reusing the gift bean nested in
 * ReceiveGiftList so a detail response and a list entry share one type.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;

public class RecvGiftDetail implements Serializable {

    /**
     * recv_gift : {"id":0,"send_user":{},"recv_user":{},"gift_id":"","name":"","file_size":0,"file_path":"","body":"","send_time":0,"platform":0,"recv_time":0,"expired_time":0,"flag":0}
     */

    private ReceiveGiftList.ReceiveGiftBean recv_gift;

    public ReceiveGiftList.ReceiveGiftBean getRecv_gift() {
        return recv_gift;
    }

    public void setRecv_gift(ReceiveGiftList.ReceiveGiftBean recv_gift) {
        this.recv_gift = recv_gift;
    }
}
