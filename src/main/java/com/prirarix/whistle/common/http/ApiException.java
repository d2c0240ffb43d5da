/*
 * Checked exception that carries a task id, an error code and an error message as plain mutable
 * fields. The no-argument constructor leaves these at 0, 0 and null until the setters fill them.
 */
package com.prirarix.whistle.common.http;

/**
 * API 异常，携带任务 ID、错误码和错误信息
 *
 */
public class ApiException extends Exception {
    private int taskId;
    private int errorCode;
    private String errorMsg;

    public ApiException() {

    }
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public ApiException(int taskId, int errorCode, String errorMsg) {
        this.taskId = taskId;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

}
