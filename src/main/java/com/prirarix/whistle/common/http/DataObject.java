/*
 * Wraps one backend JSON response. Gson fills errcode, errmsg, the generic data payload, ret and
 * timestamp by field name. Callers such as NativeAppManager cast a finished task's result to this
 * type and call isOk to decide whether the call succeeded.
 */
package com.prirarix.whistle.common.http;

import androidx.annotation.NonNull;

import app.util.text.StringHelper;

import java.io.Serializable;

/**
 * 基本数据封装
 *
 * 后台接口最外层 JSON 如下：
 * {
 *     "errcode": 0,
 *     "errmsg": "ok",
 *     "data": {
 *          //对应真正的数据
 *      }
 * }
 *
 * @param <T> 表示数据 data 字段数据类型
 */
public class DataObject<T> implements Serializable {

    private static final long serialVersionUID = -3621521543461393231L;
    private int errcode;      //错误代码
    private String errmsg;    //错误信息
    private T data;         //数据主体
    private int ret;
    private long timestamp;

    /**
     * Success means errcode is exactly 0. Any other code, including 404, counts as a failure.
     */
    public boolean isOk(){
        return errcode == 0;
    }

    public boolean isNetError(){
        return errcode == 404;
    }

    public T getData() {
        return data;
    }

    public String getMsg() {
        return errmsg;
    }

    public int getRet() {
        return ret;
    }

    /**
     * getStatus/setStatus read and write errcode, and getMsg/setMsg read and write errmsg. The
     * accessor names therefore differ from the JSON names that Gson maps through the fields.
     */
    public int getStatus() {
        return errcode;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.errmsg = msg;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setStatus(int status) {
        this.errcode = status;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @NonNull
    @Override
    public String toString() {
        // Builds a single text listing errmsg, errcode and the data payload's own toString, in
        // that order.
        final StringBuilder sb = StringHelper.newBuilderWith("DataObject{errmsg=\'");
        String errmsg = this.errmsg;
        StringHelper.appendCharSeparated(sb, errmsg, '\'', ", errcode=");
        final int errcode = this.errcode;
        return sb.append(errcode).append(", data=")
                .append(this.data)
                .append('}').toString();
    }
}
