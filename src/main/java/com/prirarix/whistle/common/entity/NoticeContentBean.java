/*
 * Holds the content of one notice: signature and signing time, location, check-in time, plain and
 * rich text lines, links, image paths and attached files, plus a type flag that chooses plain or
 * rich rendering. The check-in time is stored in whole seconds, but its accessors take and return
 * milliseconds.
 */
package com.prirarix.whistle.common.entity;

import java.util.ArrayList;
import java.util.List;

public class NoticeContentBean {
	
	public static final int MSG_TYPE_DEFAULT = 0;
	public static final int MSG_TYPE_RICH = 1;
	
	
	private String signature;      //签名  
	private String signatureTime;  //签名时间
	private String location;      //签到地点
	private String rich_style;  //默认富文本样式

	/**
	 * Kept in seconds. setTime divides by 1000 and getTime multiplies by 1000 again.
	 */
	private long time;          //签到时间
	private List<String> rich_message = new ArrayList<String>();   //富文本
	private List<String> message = new ArrayList<String>();      //公告内容
	private List<String> et_link = new ArrayList<String>(); //超链接
	private List<String> img_path = new ArrayList<String>();    //图片链接
	private List<NoticeFileInfo> file = new ArrayList<NoticeFileInfo>();        //附件 文件名，大小，文件类型，文件路径

	/**
	 * Only MSG_TYPE_RICH (1) makes isRichMessage true. Any other value, including one set directly
	 * through setMsgType, reads as plain.
	 */
	private int msgType;
	
	public NoticeContentBean(){
		this.msgType = MSG_TYPE_DEFAULT;
	}

	public List<String> getEt_link() {
		return et_link;
	}

	public List<NoticeFileInfo> getFile() {
        // setFile(null) can leave this list null. It is replaced by a stored empty list so callers
        // can iterate or add without a null check.
        if(file == null){
            file = new ArrayList<NoticeFileInfo>();
        }
		return file;
	}

	public List<String> getImg_path() {
		return img_path;
	}

	public String getLocation() {
		return location;
	}

	public List<String> getMessage() {
		return message;
	}

	public int getMsgType() {
		return msgType;
	}

	public List<String> getRich_message() {
		return rich_message;
	}

	public String getRich_style() {
	    // A null style is returned as an empty string, so callers never get null here.
	    if(rich_style == null){
	        return "";
	    }
		return rich_style;
	}

	public String getSignature() {
		return signature;
	}

	public String getSignatureTime() {
		return signatureTime;
	}

	public long getTime() {
		return time*1000;
	}

	public boolean isRichMessage(){
		if(msgType == MSG_TYPE_RICH){
			return true;
		}
		return false;
	}

	public void setEt_link(List<String> et_link) {
		this.et_link = et_link;
	}

	public void setFile(List<NoticeFileInfo> file) {
		this.file = file;
	}

	public void setImg_path(List<String> img_path) {
		this.img_path = img_path;
	}
	public void setLocation(String location) {
		this.location = location;
	}

	public void setMessage(List<String> message) {
		this.message = message;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public void setRich_message(List<String> rich_message) {
		this.rich_message = rich_message;
	}

	public void setRich_style(String String) {
		this.rich_style = String;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setSignatureTime(String signatureTime) {
		this.signatureTime = signatureTime;
	}

	public void setTime(long time) {
		// Integer division drops the sub-second part. For example, setTime(1999) stores 1, and
		// getTime then returns 1000.
		this.time = time/1000;
	}

}
