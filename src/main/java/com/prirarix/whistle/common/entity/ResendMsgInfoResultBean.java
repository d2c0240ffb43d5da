/*
 * Carries three lists of message identifier strings plus a photo id string, serializable with a
 * fixed serialVersionUID.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResendMsgInfoResultBean implements Serializable {

    /**
     * A fixed version id keeps serialized copies readable across compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private List<String> msg_id;
    private List<String> conver_msg_id;
    private List<String> app_msg_id;
    private String id_photo;
    /**
     * Each list getter creates and stores an empty ArrayList when its field is null, so callers
     * never get null and items they add stay in this bean. A later setter call with null brings
     * back the lazy case.
     */
    public List<String> getApp_msg_id() {
        if(app_msg_id == null)
            app_msg_id = new ArrayList<String>();
        return app_msg_id;
    }

    public final List<String> getConver_msg_id() {
        if(conver_msg_id == null)
            conver_msg_id = new ArrayList<String>();
        return conver_msg_id;
    }
    public String getId_photo() {
        return id_photo;
    }
    public List<String> getMsg_id() {
        if(msg_id == null)
            msg_id = new ArrayList<String>();
        return msg_id;
    }
    public void setApp_msg_id(List<String> app_msg_id) {
        this.app_msg_id = app_msg_id;
    }
    public final void setConver_msg_id(List<String> conver_msg_id) {
        this.conver_msg_id = conver_msg_id;
    }
    public void setId_photo(String id_photo) {
        this.id_photo = id_photo;
    }
    public void setMsg_id(List<String> msg_id) {
        this.msg_id = msg_id;
    }


}
