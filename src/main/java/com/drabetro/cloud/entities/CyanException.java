/*
 * Checked exception that carries an error code and message in public fields plus an HTTP status,
 * alongside a set of named code constants.
 */
package com.drabetro.cloud.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class CyanException extends Exception implements Parcelable {

	private static final long serialVersionUID = 62926432712587638L;

	public static int CE_NETWORK_FAILED = 992001;

	public static int CE_SERVER_ERROR = 992002;

	public static int CE_PARAM_FORMAT_ERROR = 992003;

	public static int CE_NOT_LOGIN = 10207;

	public static int CE_URL_NOT_EXIST = 992005;

	public static int CE_ERROR_ACCESSTOKEN = 992006;

	public static int DATA_ERROR = 992007;

	public static int CONFIG_EXCEPTION = 99208;

	/**
	 * Stays 0 with the no-arg constructor, and the two-argument form sets code and message;
	 * neither passes the message to Exception, so getMessage returns null and error_msg must be
	 * read instead.
	 */
	public int error_code = 0;

	public String error_msg;

	/**
	 * Set only through its setter and never by a constructor, so it reads 0 until set.
	 */
	private int httpStatCode;

	public CyanException() {
	}

	public int getHttpStatCode() {
		return httpStatCode;
	}

	public void setHttpStatCode(int httpStatCode) {
		this.httpStatCode = httpStatCode;
	}

	public CyanException(String err, int code) {
		this.error_code = code;
		this.error_msg = err;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}


}
