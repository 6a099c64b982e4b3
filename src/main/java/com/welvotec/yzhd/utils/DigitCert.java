/*
 * Holds a certificate file path and password fixed at construction and returns them unchanged.
 */
package com.welvotec.yzhd.utils;

/**
 * 数字证书(登录界面留有字段，当前流程不使用证书)：证书文件路径与密码
 */
public class DigitCert {
	private String mPath = "";
	private String mPassword = "";

	public DigitCert(String path, String password) {
		mPath = path;
		mPassword = password;
	}

	public String getPath() {
		return mPath;
	}

	public String getPassword() {
		return mPassword;
	}
}
