/*
 * Maps the result of scanning a QR code: a type string plus retData, whose my_info holds the
 * scanned user as a UserBean.
 */
package com.prirarix.whistle.common.entity;

/**
 * 扫描二维码获取的用户信息类
 */

public class QRCodeInfoBean {

    /**
     * retData : {"my_info": UserBean}
     */

    private RetDataBean retData;
    private String type;

    public RetDataBean getRetData() {
        return retData;
    }

    public String getType() {
        return type;
    }

    public void setRetData(RetDataBean retData) {
        this.retData = retData;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Nested only to match the retData object in the response.
     */
    public static class RetDataBean {

        private UserBean my_info;

        public UserBean getMy_info() {
            return my_info;
        }

        public void setMy_info(UserBean my_info) {
            this.my_info = my_info;
        }

    }
}
