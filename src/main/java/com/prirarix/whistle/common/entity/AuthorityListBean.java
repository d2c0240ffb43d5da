/*
 * Carries an authority-list result: two int flags, a list of default organizations and the
 * Authority entries offered as receivers. Authority's constants AUTH_TYPE_ADHOC (3) and
 * AUTH_TYPE_LABEL (4) equal the default receiverType of AuthAdhocBean and AuthLabelBean, which
 * keep picked Authority objects in their own lists. Every field here is reached only through plain
 * getters and setters.
 */
package com.prirarix.whistle.common.entity;

import java.util.List;

public class AuthorityListBean {

    private int flag;
    private int isAuthor;
    private List<OrgInfoBean> defaultOrg;
    private List<Authority> authority;
    
    
    /**
     * Non-static inner class, so creating one requires an enclosing AuthorityListBean instance.
     */
    public class Authority {

        /**
         * authority_id is the value AuthAdhocBean and AuthLabelBean compare to tell picks apart.
         */
        private String authority_id, describe, authority_name;
        private String lable_name, recv_user_lable;
        private int type;
        /**
         * The group beans track picks in their own lists and don't read this flag.
         */
        private boolean isSelected;

        public static final int AUTH_TYPE_ADHOC = 3;
        public static final int AUTH_TYPE_LABEL = 4;

        public String getAuthority_id() {
            return authority_id;
        }
        public String getAuthority_name() {
            return authority_name;
        }
        public String getDescribe() {
            return describe;
        }
        public String getLable_name() {
            return lable_name;
        }
        public String getRecv_user_lable() {
            return recv_user_lable;
        }
        
        public int getType() {
            return type;
        }
        public boolean isSelected() {
            return isSelected;
        }
        public void setAuthority_id(String authority_id) {
            this.authority_id = authority_id;
        }
        public void setAuthority_name(String authority_name) {
            this.authority_name = authority_name;
        }
        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public void setLable_name(String lable_name) {
            this.lable_name = lable_name;
        }
        public void setRecv_user_lable(String recv_user_lable) {
            this.recv_user_lable = recv_user_lable;
        }
        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }
        public void setType(int type) {
            this.type = type;
        }

    }


    public List<Authority> getAuthority() {
        return authority;
    }

    public List<OrgInfoBean> getDefaultOrg() {
        return defaultOrg;
    }

    public int getFlag() {
        return flag;
    }

    public int getIsAuthor() {
        return isAuthor;
    }

    public void setAuthority(List<Authority> authority) {
        this.authority = authority;
    }

    public void setDefaultOrg(List<OrgInfoBean> defaultOrg) {
        this.defaultOrg = defaultOrg;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setIsAuthor(int isAuthor) {
        this.isAuthor = isAuthor;
    }
}
