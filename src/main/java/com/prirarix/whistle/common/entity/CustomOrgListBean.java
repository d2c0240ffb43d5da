/*
 * Holds a list of custom groups, each a GroupInfo that fills BaseBean's id, name and receiver-type
 * contract. Group names are kept as received and URL-decoded as UTF-8 when read through getName or
 * getGroup_name, while getRawGroup_name returns them untouched. GroupInfo sorts by numeric group
 * id, largest first.
 */
package com.prirarix.whistle.common.entity;

import java.net.URLDecoder;
import java.util.List;

public class CustomOrgListBean {

    /**
     * 自定义组json解析结果类
     * 
     */
    public static class GroupInfo extends BaseBean implements
            Comparable<GroupInfo> {
        private String group_id;
        private String group_name;
        private int org_count;
        private int user_count;
        /**
         * Starts at 0 and changes only through setReceiverType.
         */
        private int receiverType = 0;
        private boolean isSelected;

        public String getGroup_id() {
            return group_id;
        }

        public String getGroup_name() {
            try {
                // A stored name of "a%20b" reads as "a b", and "+" also becomes a space. If
                // decoding throws, as for a null name or a malformed % sequence, the stack trace
                // is printed and the raw value is returned.
                return URLDecoder.decode(group_name, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return group_name;
        }

        @Override
        public String getId() {
            return getGroup_id();
        }

        @Override
        public String getName() {
            return getGroup_name();
        }

        public int getOrg_count() {
            return org_count;
        }

        /**
         * 
         * 获取未转码的名称
         */
        public String getRawGroup_name() {
            return group_name;
        }

        @Override
        public int getReceiverType() {
            return receiverType;
        }

        public int getUser_count() {
            return user_count;
        }

        public boolean isSelected() {

            return isSelected;
        }

        public void setGroup_id(String group_id) {
            this.group_id = group_id;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        public void setOrg_count(int org_count) {
            this.org_count = org_count;
        }

        public void setReceiverType(int receiverType) {
            this.receiverType = receiverType;
        }

        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }

        public void setUser_count(int user_count) {
            this.user_count = user_count;
        }

        @Override
        public int compareTo(GroupInfo another) {
            // Descending by parsed id: comparing id "3" to id "7" gives 7 - 3 = 4, so 7 sorts
            // first. A non-numeric id makes parseInt throw NumberFormatException.
            return Integer.parseInt(another.getGroup_id())
                    - Integer.parseInt(getGroup_id());
        }

    }

    private List<GroupInfo> group_info;

    public List<GroupInfo> getGroup_info() {
        return group_info;
    }

    public void setGroup_info(List<GroupInfo> group_info) {
        this.group_info = group_info;
    }
}
