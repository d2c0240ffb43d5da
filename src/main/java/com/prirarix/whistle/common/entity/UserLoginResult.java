/*
 * Holds the outcome of a login call: a result code, user info, ticket list, image, score bean and
 * several key and verification strings, with predicates that read the integer states. Two fields
 * take JSON names different from their Java names through @SerializedName.
 */
package com.prirarix.whistle.common.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户登录结果
 */

public class UserLoginResult {

	@SerializedName("USER_FIRST_LOGIN")
	private int userFirstLoginState;
	
	@SerializedName("cas_IS_EXPIRED_PWD")
	private int pwdExpireState;

	private int code;
	private String easep;
	/**
	 * Starts as an empty list, so getTgtinfo returns a list unless setTgtinfo has passed null.
	 */
	private List<TGTBean> tgtinfo = new ArrayList<TGTBean>();
	private UserBean my_info;
	/** 头像信息 */
	private String image;
	private PointAddBean score;

	private String pword;

	/** 设备敏感操作验证 */
	private String verify;
	
	/** 密钥信息*/
	private String rsa_key;
	
	/** 会话密钥过期时间戳 */
	@SerializedName("expires_skey")
	private String sKeyExpires;

	public String getEasep() {
		return easep;
	}

	public String getsKeyExpires() {
		return sKeyExpires;
	}
	
	public String getImage() {
		return image;
	}

	public UserBean getMy_info() {
		return my_info;
	}

	public String getPword() {
		return pword;
	}

	/**
	 * rsa_key, like image, has no setter in this class.
	 */
	public String getRsa_key() {
		return rsa_key;
	}

	public PointAddBean getScore() {
		return score;
	}

	public List<TGTBean> getTgtinfo() {
		return tgtinfo;
	}

	public String getVerify() {
		return verify;
	}

	
	public boolean needReLogin(){
		return code == 401;
	}
	
	/**
	 * Only a state of exactly 1 reports an expired password; every other value gives false.
	 */
	public boolean isPwdExpire(){
		return pwdExpireState == 1;
	}
	
	/**
	 * Any state other than 0 and 4 counts as a first login: 1 or 2 give true, while 0 and 4 give
	 * false.
	 */
	public boolean isUserFirstLogin() {
		return userFirstLoginState != 0 && userFirstLoginState != 4;
	}
	
	public void setCode(int result) {
		this.code = result;
	}

	public void setEasep(String easep) {
		this.easep = easep;
	}

	public void setMy_info(UserBean my_info) {
		this.my_info = my_info;
	}

	public void setPwdExpireState(int pwdExpireState) {
		this.pwdExpireState = pwdExpireState;
	}

	public void setPword(String pword) {
		this.pword = pword;
	}

	public void setScore(PointAddBean score) {
		this.score = score;
	}

	public void setTgtinfo(List<TGTBean> tgtinfo) {
		this.tgtinfo = tgtinfo;
	}

	public void setUserFirstLoginState(int userFirstLoginState) {
		this.userFirstLoginState = userFirstLoginState;
	}
	
	public void setVerify(String verify) {
		this.verify = verify;
	}
	
	public void setsKeyExpires(String session_expires) {
		this.sKeyExpires = session_expires;
	}
	
}
