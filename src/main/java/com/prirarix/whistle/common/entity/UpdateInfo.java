/*
 * Describes an update check result: version, message, download url, md5 and file size, plus an opt
 * code that the two predicates turn into decisions.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;

public class UpdateInfo implements Serializable {
	public static final int NEEDLESS_UPDATE = 0;
	public static final int NEED_UPDATE = 1;
	public static final int FORCE_UPDATE = 2;
	private String version;
	private int opt;
	private String msg;
	private String url;
	private String md5;
	private int file_size;
	public String testUrl = "http://dd.myapp.com/16891/D8CE4E810A635345DEE5A44B6CC0A5AA.apk?fsname=com.prirarix.whistle_5.3.9842_9842.apk";

	/**
	 * True for opt 1 or 2, so a forced update also counts as needed. 0 and any unlisted value,
	 * such as 3, give false.
	 */
	public boolean needUpdate() {
		return getOpt() == NEED_UPDATE || getOpt() == FORCE_UPDATE;
	}

	/**
	 * True only for opt 2, which tells a forced update apart from an optional one that needUpdate
	 * also accepts.
	 */
	public boolean forceUpdate() {
		return getOpt() == FORCE_UPDATE;
	}

	public int getFile_size() {
		return file_size;
	}

	public String getMd5() {
		return md5;
	}

	public String getMsg() {
		return msg;
	}

	public int getOpt() {
		return opt;
	}

	public String getUrl() {
		return url;
	}

	public String getVersion() {
		return version;
	}

	public void setFile_size(int file_size) {
		this.file_size = file_size;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setOpt(int opt) {
		this.opt = opt;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
